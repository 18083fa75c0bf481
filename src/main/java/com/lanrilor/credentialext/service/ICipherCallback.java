/*
 * Defines a Binder callback interface through which a cipher operation reports back: chunks of
 * output bytes, an error message, or a final byte array on finish. The nested Stub runs on the
 * receiving side and dispatches each incoming transaction code to the matching abstract method.
 * Its Proxy turns calls made on a remote IBinder into Parcels. Both sides must agree on the codes
 * (data 1, finished 2, error 3) and on the descriptor string, which every call writes first and
 * the receiver checks.
 */
package com.lanrilor.credentialext.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICipherCallback extends IInterface
{
    void onCipherData(final byte[] data) throws RemoteException;

    void onCipherError(final String message) throws RemoteException;

    void onCipherFinished(final byte[] iv) throws RemoteException;

    public abstract static class Stub extends Binder implements ICipherCallback
    {
        /**
         * Registers this object under the descriptor so that queryLocalInterface in the same
         * process returns it instead of a proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.lanrilor.credentialext.service.ICipherCallback");
        }

        /**
         * Returns null for a null binder, the local object itself when caller and implementation
         * share a process, and otherwise a Proxy that forwards each call as a transaction.
         */
        public static ICipherCallback asInterface(final IBinder binder) {
            Object result;
            if (binder == null) {
                result = null;
            }
            else {
                final IInterface localInterface = binder.queryLocalInterface("com.lanrilor.credentialext.service.ICipherCallback");
                if (localInterface != null && localInterface instanceof ICipherCallback) {
                    result = (ICipherCallback)localInterface;
                }
                else {
                    result = new Proxy(binder);
                }
            }
            return (ICipherCallback)result;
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
                // Descriptor query: replies with the interface name only, without an exception
                // header.
                case 1598968902: {
                    reply.writeString("com.lanrilor.credentialext.service.ICipherCallback");
                    break;
                }
                case 1: {
                    // enforceInterface rejects a Parcel whose leading token is not this
                    // descriptor; writeNoException then lets the Proxy's readException complete
                    // normally.
                    data.enforceInterface("com.lanrilor.credentialext.service.ICipherCallback");
                    this.onCipherData(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                // Code 2 is onCipherFinished and code 3 is onCipherError, the reverse of their
                // declaration order; the Proxy uses the same numbering.
                case 2: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ICipherCallback");
                    this.onCipherFinished(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ICipherCallback");
                    this.onCipherError(data.readString());
                    reply.writeNoException();
                    break;
                }
            }
            return handled;
        }

        private static class Proxy implements ICipherCallback
        {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onCipherData(final byte[] bytes) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ICipherCallback");
                    data.writeByteArray(bytes);
                    // Flags 0 make the call synchronous, so this blocks until the remote
                    // onTransact returns; readException rethrows any exception the receiver wrote
                    // into the reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCipherError(final String message) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ICipherCallback");
                    data.writeString(message);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCipherFinished(final byte[] bytes) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ICipherCallback");
                    data.writeByteArray(bytes);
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
