/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: the Binder
 * interface the car host calls back through, written by hand as an AIDL interface would be. */
package com.huawei.hicarsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls from the car host to a plug-in that registered with IRemoteCardService.registerCallback.
 * callBack and disconnect are one-way, so the host does not wait for the plug-in's work.
 */
public interface ICarCallback extends IInterface {
    void callBack(String action, Bundle extraData) throws RemoteException;

    Bundle query(String action, Bundle extraData) throws RemoteException;

    void disconnect() throws RemoteException;

    public static abstract class Stub extends Binder implements ICarCallback {
        private static final String DESCRIPTOR = "com.huawei.hicarsdk.ICarCallback";

        static final int TRANSACTION_callBack = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICarCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICarCallback) {
                return (ICarCallback) iin;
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
                case TRANSACTION_callBack: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    callBack(action, extra);
                    return true;
                }
                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = query(action, extra);
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements ICarCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callBack(String action, Bundle extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    writeBundle(data, extraData);
                    mRemote.transact(TRANSACTION_callBack, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Bundle query(String action, Bundle extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    writeBundle(data, extraData);
                    mRemote.transact(TRANSACTION_query, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_disconnect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
