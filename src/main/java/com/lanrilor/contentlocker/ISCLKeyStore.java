/*
 * Binder interface that hands a key string across processes; Stub receives incoming transactions
 * and answers them by calling the subclass's getKey.
 */
package com.lanrilor.contentlocker;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISCLKeyStore extends IInterface {
    String getKey();

    public abstract class Stub extends Binder implements ISCLKeyStore {
        public Stub() {
            // Registers the descriptor so queryLocalInterface in the same process returns this
            // object directly.
            attachInterface(this, "com.lanrilor.contentlocker.ISCLKeyStore");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            // Code 1 checks the caller's interface token, calls getKey, then writes the
            // no-exception marker before the string; INTERFACE_TRANSACTION answers with the
            // descriptor, and other codes fall back to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.lanrilor.contentlocker.ISCLKeyStore");
                    break;
                case 1:
                    data.enforceInterface("com.lanrilor.contentlocker.ISCLKeyStore");
                    String key = getKey();
                    reply.writeNoException();
                    reply.writeString(key);
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }
    }
}
