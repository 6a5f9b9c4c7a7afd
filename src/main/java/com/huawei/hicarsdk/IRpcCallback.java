/*
 * Defines a one-way-shaped result callback, onResult(code, bundle), carried over Binder. A remote
 * party sends the result through Proxy.onResult, which parcels the code and an optional Bundle.
 * Stub.onTransact unparcels these in the same order and calls the local implementation. The
 * descriptor and the transaction code must match on both ends.
 */
package com.huawei.hicarsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRpcCallback extends IInterface
{
	void onResult(int code, Bundle bundle) throws  RemoteException;

	public static abstract class Stub extends Binder implements IRpcCallback
	{
        /**
         * Serves as the token that onTransact enforces and as the queryLocalInterface key
         * registered by the constructor.
         */
        private static final String DESCRIPTOR = "com.huawei.hicarsdk.IRpcCallback";

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local Stub when one is in the same process, which
         * skips marshalling, and otherwise wraps the binder in a Proxy.
         */
        public static IRpcCallback asInterface(IBinder obj)
		{
			if((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin != null) && (iin instanceof IRpcCallback)))
			{
				return ((IRpcCallback)iin);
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
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
                    return true;
                }
				case TRANSACTION_onResult:
				{
					data.enforceInterface(DESCRIPTOR);
					int code = data.readInt();
                    // A nonzero flag means a Bundle follows, so a null bundle sent by Proxy
                    // arrives here as null.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
					onResult(code, bundle);
					reply.writeNoException();
					return true;
				}
			}
			// Codes other than onResult and the descriptor query go to Binder's default handling.
			return super.onTransact(opTransaction, data, reply, flags);
		}

		private static class Proxy implements IRpcCallback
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
			public void onResult(int code, Bundle bundle) throws RemoteException
			{
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
					data.writeInterfaceToken(DESCRIPTOR);
					// The write order (code, then a null flag, then an optional Bundle) must
					// mirror the read order in onTransact.
					data.writeInt(code);
					if(bundle != null)
                    {
						data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
					else
                    {
						data.writeInt(0);
						}
					mRemote.transact(TRANSACTION_onResult, data, reply, 0);
					// Surfaces an exception thrown by the remote onResult; the finally block still
					// recycles both parcels.
					reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
			}
		}
	}
}
