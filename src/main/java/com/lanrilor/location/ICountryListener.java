/*
 * Binder callback interface through which a country change is delivered. The Stub turns an
 * incoming binder into either the local listener or a CountryListenerProxy. The proxy's
 * onCountryChanged sends a one-way transaction with no reply parcel. It writes the interface
 * token, a presence flag and the Country, which the Stub's onTransact reads back in the same
 * order.
 */
package com.lanrilor.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICountryListener extends IInterface {

	abstract class Stub extends Binder implements ICountryListener {
		public Stub() {
			attachInterface(this, "com.lanrilor.location.ICountryListener");
		}

		public static ICountryListener asInterface(IBinder iBinder) {
			ICountryListener iCountryListener = null;
			if (iBinder != null) {
				IInterface anInterface = iBinder.queryLocalInterface("com.lanrilor.location.ICountryListener");
				if (anInterface != null && anInterface instanceof ICountryListener) {
					iCountryListener = (ICountryListener) anInterface;
				} else {
					// A binder from another process gets a proxy that marshals each call into a
					// transaction.
					iCountryListener = new CountryListenerProxy(iBinder);
				}
			}
			return iCountryListener;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean onTransact = false;
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString("com.lanrilor.location.ICountryListener");
					onTransact = true;
					break;
				case FIRST_CALL_TRANSACTION:
					data.enforceInterface("com.lanrilor.location.ICountryListener");
					Country country;
					// This flag matches the proxy's 1 or 0, so a null country arrives as null
					// rather than as an empty object.
					if (data.readInt() != 0) {
						country = (Country) Country.CREATOR.createFromParcel(data);
					} else {
						country = null;
					}
					onCountryChanged(country);
					onTransact = true;
					break;
				default:
					onTransact = super.onTransact(code, data, reply, flags);
					break;
			}
			return onTransact;
		}

		private static class CountryListenerProxy implements ICountryListener {
			private IBinder remote;

			CountryListenerProxy(IBinder binder) {
				this.remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public void onCountryChanged(Country country) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("com.lanrilor.location.ICountryListener");
					if (country != null) {
						obtain.writeInt(1);
						country.writeToParcel(obtain, 0);
					} else {
						obtain.writeInt(0);
					}
					// one-way call
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, obtain, null, 1);
				} finally {
					// Recycled in finally, so the pooled parcel is returned even when transact
					// throws a RemoteException.
					obtain.recycle();
				}
			}
		}
	}

	void onCountryChanged(Country country) throws RemoteException;
}
