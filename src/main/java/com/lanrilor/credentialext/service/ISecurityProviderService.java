/*
 * Defines the Binder interface of the remote security provider. It offers encrypt, decrypt and
 * sign operations that take a ParcelFileDescriptor and report back through ICipherCallback or
 * ISignatureCallback, plus synchronous lookups that return secrets, certificates and name lists.
 * Stub unpacks each incoming transaction code into a call on the implementation, and Proxy packs
 * local calls into Parcels for a remote IBinder, so the field order written by each Proxy method
 * must match the order its Stub case reads. Codes run sign 1, encrypt 2, decrypt 3, loadSecret 4,
 * loadCertificate 5, listCertificates 6, listSignatureKeys 7, listProviders 8, listAliases 9.
 */
package com.lanrilor.credentialext.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

public interface ISecurityProviderService extends IInterface
{
    /**
     * Returns nothing, and the Stub sends back only the no-exception header, so any result must
     * travel through callback or the descriptor.
     */
    void encrypt(String mainPackageName, String token, ParcelFileDescriptor data, ICipherCallback callback)
            throws RemoteException;

    /**
     * Unlike encrypt, decrypt takes its input inline as a byte array, and its descriptor parameter
     * is named destination.
     */
    void decrypt(byte[] data, String token, ParcelFileDescriptor destination, ICipherCallback callback)
            throws RemoteException;

    void sign(String token, ParcelFileDescriptor message, ISignatureCallback callback) throws RemoteException;

    /**
     * Synchronous: the byte array comes back in the reply of the same transaction, unlike encrypt,
     * decrypt and sign.
     */
    byte[] loadSecret(String name) throws RemoteException;

    byte[] loadCertificate(String name) throws RemoteException;

    List<String> listAliases() throws RemoteException;

    List<String> listSignatureKeys(String mainPackageName) throws RemoteException;

    List<String> listCertificates(String scep) throws RemoteException;

    List<String> listProviders() throws RemoteException;

    public abstract static class Stub extends Binder implements ISecurityProviderService
    {

        /**
         * Registers this object under the service descriptor so that same-process asInterface
         * calls return it directly.
         */
        public Stub() {
            this.attachInterface(this, "com.lanrilor.credentialext.service.ISecurityProviderService");
        }

        /**
         * A null binder yields null, and a binder from the same process yields the implementation
         * itself, skipping Parcels; any other binder is wrapped in a new Proxy on each call.
         */
        public static ISecurityProviderService asInterface(final IBinder binder) {
            Object result;
            if (binder == null) {
                result = null;
            }
            else {
                final IInterface localInterface = binder.queryLocalInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                if (localInterface != null && localInterface instanceof ISecurityProviderService) {
                    result = (ISecurityProviderService)localInterface;
                }
                else {
                    result = new Proxy(binder);
                }
            }
            return (ISecurityProviderService) result;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            boolean handled = true;
            // Codes not listed here fall through to Binder.onTransact, which returns false for
            // codes it does not know.
            switch (code) {
                default: {
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
                // Descriptor query: replies with the interface name only.
                case 1598968902: {
                    reply.writeString("com.lanrilor.credentialext.service.ISecurityProviderService");
                    break;
                }
                // sign reads the token, then an int presence flag and, when that flag is nonzero,
                // the descriptor, then the callback binder; this is the order Proxy.sign writes
                // them.
                case 1: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final String token = data.readString();
                    ParcelFileDescriptor descriptor;
                    // A flag of 0 means the caller passed null, so the implementation receives a
                    // null descriptor rather than trying to parse data that is not there.
                    if (data.readInt() != 0) {
                        descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }
                    else {
                        descriptor = null;
                    }
                    // A null callback binder reaches sign as null; a binder from another process
                    // arrives wrapped in an ISignatureCallback Proxy.
                    this.sign(token, descriptor, ISignatureCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                // encrypt uses the same layout as sign, with mainPackageName read before the
                // token.
                case 2: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final String mainPackageName = data.readString();
                    final String token = data.readString();
                    ParcelFileDescriptor descriptor;
                    if (data.readInt() != 0) {
                        descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }
                    else {
                        descriptor = null;
                    }
                    // The reply carries only the no-exception header; the descriptor and callback
                    // are handed to the implementation within this transaction.
                    this.encrypt(mainPackageName, token, descriptor, ICipherCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                // For decrypt, the input byte array comes first, then the token, the descriptor
                // flag and the callback.
                case 3: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final byte[] input = data.createByteArray();
                    final String token = data.readString();
                    ParcelFileDescriptor descriptor;
                    if (data.readInt() != 0) {
                        descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }
                    else {
                        descriptor = null;
                    }
                    this.decrypt(input, token, descriptor, ICipherCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                // Cases that return a value write the no-exception header before the result,
                // because the Proxy calls readException first and only then reads the payload.
                case 4: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final byte[] secret = this.loadSecret(data.readString());
                    reply.writeNoException();
                    reply.writeByteArray(secret);
                    break;
                }
                case 5: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final byte[] certificate = this.loadCertificate(data.readString());
                    reply.writeNoException();
                    reply.writeByteArray(certificate);
                    break;
                }
                // Code 6 is listCertificates and code 7 is listSignatureKeys; each takes one
                // string argument and replies with a string list.
                case 6: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final List<String> certificates = this.listCertificates(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(certificates);
                    break;
                }
                case 7: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final List<String> signatureKeys = this.listSignatureKeys(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(signatureKeys);
                    break;
                }
                // Codes 8 and 9 take no arguments beyond the descriptor token.
                case 8: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final List<String> providers = this.listProviders();
                    reply.writeNoException();
                    reply.writeStringList(providers);
                    break;
                }
                case 9: {
                    data.enforceInterface("com.lanrilor.credentialext.service.ISecurityProviderService");
                    final List<String> aliases = this.listAliases();
                    reply.writeNoException();
                    reply.writeStringList(aliases);
                    break;
                }
            }
            return handled;
        }

        /**
         * Client-side forwarder: each method obtains two Parcels, writes the descriptor and
         * arguments, performs a blocking transact and recycles both Parcels in finally.
         */
        private static class Proxy implements ISecurityProviderService
        {
            /**
             * The binder every transaction targets; asBinder returns it unchanged.
             */
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public List<String> listProviders() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    // Flags 0 make transact wait for the remote onTransact to finish;
                    // readException rethrows any exception it recorded before the list is read.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    // The list is read inside try, before finally recycles the reply.
                    return reply.createStringArrayList();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sign(String token, ParcelFileDescriptor message, ISignatureCallback callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    data.writeString(token);
                    // Writes presence flag 1 followed by the descriptor, or flag 0 alone for null,
                    // matching the Stub's readInt check; for example, a null message sends the
                    // token, then 0, then the callback.
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void encrypt(String mainPackageName, String token, ParcelFileDescriptor input, ICipherCallback callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    data.writeString(mainPackageName);
                    data.writeString(token);
                    if (input != null) {
                        data.writeInt(1);
                        input.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 pairs with the Stub's encrypt case.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void decrypt(byte[] input, String token, ParcelFileDescriptor destination, ICipherCallback callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    // writeByteArray records the length before the bytes, and a null array
                    // round-trips as null through createByteArray.
                    data.writeByteArray(input);
                    data.writeString(token);
                    if (destination != null) {
                        data.writeInt(1);
                        destination.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 3 must match the Stub's decrypt case; renumbering only one side would
                    // dispatch to the wrong method.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] loadSecret(final String name) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    data.writeString(name);
                    // Code 4 pairs with the Stub case that calls loadSecret.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    // A null result from the implementation arrives here as null, since the Stub
                    // writes it with writeByteArray.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> listAliases() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    // Code 9 pairs with listAliases; only the descriptor token is sent.
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] loadCertificate(final String name) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    data.writeString(name);
                    // Code 5 pairs with loadCertificate.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> listCertificates(final String scep) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    data.writeString(scep);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> listSignatureKeys(final String mainPackageName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanrilor.credentialext.service.ISecurityProviderService");
                    data.writeString(mainPackageName);
                    // Code 7 pairs with the Stub case that calls listSignatureKeys.
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
