/* Stand-in for the car host's (com.huawei.hicar) RPC Binder interface, which no registry serves:
 * written by hand as an AIDL interface would be, from HiCarRpcConnector's calls. */
package com.huawei.hicar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hicarsdk.IRpcCallback;

/**
 * A request from an app to the car host; the host answers through the given IRpcCallback.
 */
public interface IRemoteRpcService extends IInterface {
    void requestToHiCar(String requestPkg, Bundle params, IRpcCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteRpcService {
        private static final String DESCRIPTOR = "com.huawei.hicar.IRemoteRpcService";

        static final int TRANSACTION_requestToHiCar = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteRpcService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteRpcService) {
                return (IRemoteRpcService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestToHiCar: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkg = data.readString();
                    Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    IRpcCallback callback = IRpcCallback.Stub.asInterface(data.readStrongBinder());
                    requestToHiCar(pkg, params, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteRpcService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void requestToHiCar(String requestPkg, Bundle params, IRpcCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestPkg);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_requestToHiCar, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
