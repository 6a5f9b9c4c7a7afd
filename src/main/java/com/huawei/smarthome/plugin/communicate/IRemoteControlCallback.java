/*
 * Binder callback interface carrying one result back from the service process to the caller. The
 * caller builds a Stub subclass and passes its binder inside a request; the service side gets a
 * Proxy from asInterface, and each onSuccess or onFailure on it writes an int and two strings and
 * transacts back to the caller's Stub, whose onTransact reads them in the same order and calls the
 * matching method. In HostRemoteControlManager.call that Stub forwards each result unchanged to
 * the caller's ICallback. Descriptor, codes and argument order must match in both processes.
 */
package com.huawei.smarthome.plugin.communicate;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 远程控制回调接口
 */
public interface IRemoteControlCallback extends android.os.IInterface {
    /**
     * 成功回调
     *
     * @param errCode err code
     * @param errMsg  err msg
     * @param data    数据
     * @throws RemoteException
     */
    void onSuccess(int errCode, String errMsg, String data)
            throws android.os.RemoteException;

    /**
     * 错误回调
     *
     * @param errCode err code
     * @param errMsg  err msg
     * @param data    数据
     * @throws RemoteException
     */
    void onFailure(int errCode, String errMsg, String data)
            throws android.os.RemoteException;

    abstract class Stub extends Binder implements IRemoteControlCallback {
        /**
         * Checked by enforceInterface on each incoming transaction, so the service side must use
         * exactly this name.
         */
        private static final String DESCRIPTOR =
                "com.huawei.smarthome.plugin.communicate.IRemoteControlCallback";

        /**
         * Code 1 carries a success and code 2 a failure; both sides must keep these numbers.
         */
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFailure = 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteControlCallback interface, generating a proxy if
         * needed.
         */
        public static IRemoteControlCallback asInterface(android.os.IBinder obj) {
            // A null binder gives null, so a request sent without a callback leaves the service
            // with a null callback.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the caller's Stub is returned itself and the result is delivered
            // as a plain method call.
            if (((iin != null) && (iin instanceof IRemoteControlCallback))) {
                return ((IRemoteControlCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int
                flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads follow the write order in Proxy: int code, message, then data.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.onSuccess(_arg0, _arg1, _arg2);
                    // Lets the remote readException return normally after the callback has run.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailure:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg00;
                    _arg00 = data.readInt();
                    String _arg11;
                    _arg11 = data.readString();
                    String _arg22;
                    _arg22 = data.readString();
                    this.onFailure(_arg00, _arg11, _arg22);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes other than the two above fall back to default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy
         */
        private static class Proxy implements IRemoteControlCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(int errCode, String errMsg, String data) throws android.os
                    .RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);
                    _data.writeString(data);
                    // Blocks the service thread until the caller's onSuccess has finished, so a
                    // slow callback delays the service.
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows on the service side any exception the caller's Stub recorded in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, String data) throws android.os
                    .RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);
                    _data.writeString(data);
                    // Same blocking round trip as onSuccess, under the failure code.
                    mRemote.transact(TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels go back to the pool in finally even when the transaction fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
