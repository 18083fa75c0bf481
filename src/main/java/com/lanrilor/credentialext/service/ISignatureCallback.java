/*
 * Defines the Binder callback through which a signing operation reports back, with either
 * signature bytes or a text message. Stub checks the descriptor token, then dispatches incoming
 * code 1 to onSignatureData and code 2 to onSignatureMessage. Proxy writes the same token and
 * codes when a remote party calls the callback. A receiver extends Stub and passes it where an
 * ISignatureCallback is expected, such as ISecurityProviderService.sign.
 */
package com.lanrilor.credentialext.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISignatureCallback extends IInterface {
    void onSignatureData(final byte[] data) throws RemoteException;

    void onSignatureMessage(final String message) throws RemoteException;

    public abstract static class Stub extends Binder implements ISignatureCallback {
        /**
         * Registering under the descriptor lets asInterface return this object directly within the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, "com.lanrilor.credentialext.service.ISignatureCallback");
        }

        /**
         * Null maps to null, a same-process binder to its local implementation, and any other
         * binder to a new Proxy.
         */
        public static ISignatureCallback asInterface(final IBinder binder) {
            Object result;
            if (binder == null) {
                result = null;
            }
            else {
                final IInterface localInterface = binder.queryLocalInterface("com.lanrilor.credentialext.service.ISignatureCallback");
                if (localInterface != null && localInterface instanceof ISignatureCallback) {
                    result = (ISignatureCallback)localInterface;
                }
                else {
                    result = new Proxy(binder);
                }
            }
            return (ISignatureCallback) result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                default: {
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
                // Descriptor query: replies with the interface name only, with no exception
                // header.
                case 1598968902: {
                    reply.writeString("com.lanrilor.credentialext.service.ISignatureCallback");
                    break;
                }
                case 1: {
                    // enforceInterface rejects a Parcel whose leading token is not this
                    // descriptor, before any argument is read.
                    data.enforceInterface("com.lanrilor.credentialext.service.ISignatureCallback");
                    // A null array sent by the Proxy arrives here as null.
                    this.onSignatureData(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case 2: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISignatureCallback");
                    this.onSignatureMessage(data.readString());
                    reply.writeNoException();
                    break;
                }
            }
            return handled;
        }

        private static class Proxy implements ISignatureCallback {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSignatureData(final byte[] bytes) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISignatureCallback");
                    data.writeByteArray(bytes);
                    // Synchronous transact: blocks until the receiver's onSignatureData returns,
                    // then readException rethrows anything it reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    // Both Parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSignatureMessage(final String message) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISignatureCallback");
                    data.writeString(message);
                    // Code 2 must match the Stub's onSignatureMessage case.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
