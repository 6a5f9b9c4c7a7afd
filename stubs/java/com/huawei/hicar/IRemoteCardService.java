/* Stand-in for the car host's (com.huawei.hicar) card service Binder interface, which no registry
 * serves: written by hand as an AIDL interface would be, from HiCarConnector's calls. */
package com.huawei.hicar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.huawei.hicarsdk.ICarCallback;

/**
 * The car host's service bound with ACTION_CONNECT: cards on the car screen, the plug-in's
 * callback, and capability requests (setValue) and reads (getValue) by event id.
 */
public interface IRemoteCardService extends IInterface {
    int registerCard(String packageName, Bundle data) throws RemoteException;

    void updateCard(int cardId, RemoteViews view, Bundle data) throws RemoteException;

    void removeCard(int cardId) throws RemoteException;

    void registerCallback(String packageName, String tag, ICarCallback callback) throws RemoteException;

    void setValue(int key, Bundle data) throws RemoteException;

    Bundle getValue(int key) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteCardService {
        private static final String DESCRIPTOR = "com.huawei.hicar.IRemoteCardService";

        static final int TRANSACTION_registerCard = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateCard = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeCard = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setValue = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCardService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteCardService) {
                return (IRemoteCardService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        private static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_registerCard || code > TRANSACTION_getValue) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerCard: {
                    String pkg = data.readString();
                    int id = registerCard(pkg, readBundle(data));
                    reply.writeNoException();
                    reply.writeInt(id);
                    return true;
                }
                case TRANSACTION_updateCard: {
                    int id = data.readInt();
                    RemoteViews view = data.readInt() != 0 ? RemoteViews.CREATOR.createFromParcel(data) : null;
                    updateCard(id, view, readBundle(data));
                    break;
                }
                case TRANSACTION_removeCard:
                    removeCard(data.readInt());
                    break;
                case TRANSACTION_registerCallback: {
                    String pkg = data.readString();
                    String tag = data.readString();
                    registerCallback(pkg, tag, ICarCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_setValue: {
                    int key = data.readInt();
                    setValue(key, readBundle(data));
                    break;
                }
                default: {
                    Bundle value = getValue(data.readInt());
                    reply.writeNoException();
                    writeBundle(reply, value);
                    return true;
                }
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteCardService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int registerCard(String packageName, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                writeBundle(data, bundle);
                Parcel reply = call(TRANSACTION_registerCard, data);
                int id = reply.readInt();
                reply.recycle();
                return id;
            }

            @Override
            public void updateCard(int cardId, RemoteViews view, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeInt(cardId);
                if (view != null) {
                    data.writeInt(1);
                    view.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                writeBundle(data, bundle);
                call(TRANSACTION_updateCard, data).recycle();
            }

            @Override
            public void removeCard(int cardId) throws RemoteException {
                Parcel data = start();
                data.writeInt(cardId);
                call(TRANSACTION_removeCard, data).recycle();
            }

            @Override
            public void registerCallback(String packageName, String tag, ICarCallback callback)
                    throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeString(tag);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void setValue(int key, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeInt(key);
                writeBundle(data, bundle);
                call(TRANSACTION_setValue, data).recycle();
            }

            @Override
            public Bundle getValue(int key) throws RemoteException {
                Parcel data = start();
                data.writeInt(key);
                Parcel reply = call(TRANSACTION_getValue, data);
                Bundle value = readBundle(reply);
                reply.recycle();
                return value;
            }
        }
    }
}
