/*
 * Defines a two-method Binder IPC contract (keepConnect and callBack) and both of its ends. A
 * caller wraps a remote IBinder with Stub.asInterface and gets either the local implementation or
 * a Proxy. The Proxy writes the interface token and arguments into a Parcel and sends it under a
 * fixed transaction code. Stub.onTransact checks the token, reads the arguments back in the same
 * order and calls the implementation. The descriptor string, the transaction codes and the
 * argument order must match on both sides, or calls are rejected or misread.
 */
package com.huawei.hicarsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICarOperateMgr extends IInterface
{
	boolean keepConnect() throws RemoteException;
	void callBack(String action, Bundle data) throws RemoteException;

	public static abstract class Stub extends Binder implements ICarOperateMgr
	{
        /**
         * The interface token that is written by Proxy and checked by enforceInterface in
         * onTransact, and also the key that attachInterface registers for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.hicarsdk.ICarOperateMgr";

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION: keepConnect is +0 and callBack is +1,
         * and the sender and receiver must agree on them.
         */
        static final int TRANSACTION_keepConnect = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_callBack = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

        public static ICarOperateMgr asInterface(IBinder obj)
		{
			// A null binder yields null rather than a Proxy, so callers must null-check the
			// result.
			if((obj == null))
			{
				return null;
			}
            // In the same process this finds the Stub registered in the constructor and returns it
            // directly, so no parceling happens.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin != null) && (iin instanceof ICarOperateMgr)))
			{
				return ((ICarOperateMgr)iin);
			}
			return new Proxy(obj);
		}

		@Override
        public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int opTransaction, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch(opTransaction)
			{
				// Answers descriptor queries by writing the token without calling any method.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_keepConnect:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean shouldKeepConnect = keepConnect();
					reply.writeNoException();
					// The boolean goes over the wire as an int, and Proxy.keepConnect treats any
					// nonzero value as true.
					reply.writeInt(shouldKeepConnect ? 1 : 0);
                    return true;
                }
				case TRANSACTION_callBack:
				{
					data.enforceInterface(DESCRIPTOR);
					String action = data.readString();
                    // A leading int flags a null Bundle: 0 means null, and any other value means a
                    // Bundle follows, matching the 1 or 0 that Proxy.callBack writes.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
					callBack(action, bundle);
					reply.writeNoException();
					return true;
				}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(opTransaction, data, reply, flags);
		}

        private static class Proxy implements ICarOperateMgr
		{
            private IBinder mRemote;

            Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
            public IBinder asBinder()
			{
				return mRemote;
			}

            public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			
			@Override
			public boolean keepConnect() throws RemoteException
			{
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean boolRet = false;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous, so it blocks until the stub writes its
					// reply.
					mRemote.transact(TRANSACTION_keepConnect, data, reply, 0);
					// Rethrows any exception the remote side recorded, and it must run before
					// readInt because writeNoException comes first in the reply.
					reply.readException();
					boolRet = (0 != reply.readInt());
                }
                finally
                {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return boolRet;
			}
			
			@Override
			public void callBack(String action, Bundle data) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
                 Parcel _reply = Parcel.obtain();
				 try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(action);
					// Writes the presence flag that onTransact reads before deciding whether to
					// unparcel a Bundle.
					if(data != null)
                    {
						_data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    }
					else
                    {
						_data.writeInt(0);
                    }
					mRemote.transact(TRANSACTION_callBack, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					 _reply.recycle();
                    _data.recycle();
                }
			}
		}
	}
}
