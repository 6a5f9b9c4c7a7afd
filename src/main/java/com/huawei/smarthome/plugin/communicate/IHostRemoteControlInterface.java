/*
 * Binder interface through which a client sends a JSON string and a callback to the service. Stub
 * runs on the service side: onTransact checks the interface token, reads the string and the
 * callback binder in the order Proxy wrote them, and calls call or callV2 by transaction code.
 * Proxy runs on the client side: it writes the token, the string and the callback binder, makes a
 * blocking transaction and rethrows any exception the reply carries. Both sides must agree on the
 * descriptor, the codes and the field order.
 */
package com.huawei.smarthome.plugin.communicate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 远程控制接口
 */
public interface IHostRemoteControlInterface extends IInterface {
    void call(String paramJsonStr, IRemoteControlCallback callback) throws RemoteException;

    /**
     * Sent as transaction code 2; same arguments as call.
     */
    void callV2(String paramJsonStr, IRemoteControlCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IHostRemoteControlInterface {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface, so it must be
         * identical in both processes.
         */
        private static final String DESCRIPTOR = "com.huawei.smarthome.plugin.communicate."
                + "IHostRemoteControlInterface";

        /**
         * Transaction codes pick the method in onTransact; changing one on one side only sends
         * calls to the wrong method.
         */
        static final int TRANSACTION_call = 1;
        static final int TRANSACTION_callV2 = 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IHostRemoteControlInterface interface, generating a
         * proxy if needed.
         */
        public static IHostRemoteControlInterface asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface instead of a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Inside the same process the binder is the Stub itself, so it is returned directly
            // and no parceling happens.
            if (((iin != null) && (iin instanceof IHostRemoteControlInterface))) {
                return ((IHostRemoteControlInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a standard binder request for the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    IRemoteControlCallback _arg1;
                    // Converts the callback binder back into an interface; a null binder gives a
                    // null callback.
                    _arg1 = IRemoteControlCallback.Stub.asInterface(data.readStrongBinder());
                    this.call(_arg0, _arg1);
                    // Writes the success marker that Proxy's readException expects, so the client
                    // call returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_callV2:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg00;
                    _arg00 = data.readString();
                    IRemoteControlCallback _arg11;
                    _arg11 = IRemoteControlCallback.Stub.asInterface(data.readStrongBinder());
                    this.callV2(_arg00, _arg11);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Unknown codes go to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy
         */
        private static class Proxy implements IHostRemoteControlInterface {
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
            public void call(String paramJsonStr, IRemoteControlCallback callback) throws
                    RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(paramJsonStr);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (
                            null)));
                    // Flags 0 make this a two-way call: the thread blocks until the service method
                    // has returned and the reply is written.
                    mRemote.transact(TRANSACTION_call, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callV2(String paramJsonStr, IRemoteControlCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(paramJsonStr);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (
                            null)));
                    mRemote.transact(TRANSACTION_callV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
