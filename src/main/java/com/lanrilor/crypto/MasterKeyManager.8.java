package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.util.Logger;
import java.io.File;

import app.keys.StringDecoder;

/**
 * Provides access to the master key.
 */
public abstract class MasterKeyManager
{
    public static int modulus = 2;
    public static int offset;
    private static Context appContext;
    private static final String TAG;
    public static int state;
    public static int expected;
    protected String alias;

    /**
     * Derived key held in memory; null until a key has been set.
     */
    private byte[] derivedKey = null;

    private final byte keyType;

    private CryptoEngine keyStore = null;

    /**
     * Escrows the derived key while holding the lock and passes the result on.
     */
    private static class EscrowTask implements Runnable {
        private final MasterKeyManager manager;

        EscrowTask(MasterKeyManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            manager.acquireLock();
            try {
                if (manager.hasDk()) {
                    boolean escrowed = manager.escrowKey();
                    manager.handleEscrowResult(escrowed);
                }
            } finally {
                manager.releaseLock();
            }
        }
    }

    /**
     * Encrypt bytes and return the encrypted value in Base64.
     * @param dataBytes Byte array to encrypt
     * @return null if the MasterKeyManager does not hold a derived key.
     */
    public String encryptAndEncodeByte(byte[] dataBytes) {
        String result = null;
        acquireLock();
        try {
            if (hasDk()) {
                result = encryptToBase64(dataBytes, readKey());
                if ((state + offset) * state % modulus != expected) {
                    state = constantNineteen();
                    expected = 57;
                }
                int check = (state + offset) * state % modulus;
                if ((state + offset) * state % modulus != expected) {
                    state = constantNineteen();
                    expected = 85;
                }
                if (check != expected) {
                    int current = state;
                    if (current * (constantOne() + current) % modulus != 0) {
                        state = 82;
                        expected = constantNineteen();
                    }
                    int current2 = state;
                    if (current2 * (offset + current2) % modulus != 0) {
                        state = 32;
                        expected = constantNineteen();
                    }
                    state = constantNineteen();
                    expected = 73;
                }
            }
        } finally {
            releaseLock();
        }
        return result;
    }

    public String encryptAndEncodeString(String data) {
        if ((state + offset) * state % modulus != expected) {
            int next = constantNineteen();
            int current = state;
            if (current * (constantOne() + current) % modulus != 0) {
                state = 91;
                expected = constantNineteen();
            }
            state = next;
            expected = 49;
        }
        int current = state;
        if (current * (offset + current) % modulus != 0) {
            state = 76;
            expected = 75;
        }
        String encryptedString;
        if (data == null) {
            if ((state + offset) * state % constantTwo() != expected) {
                if ((state + offset) * state % modulus != expected) {
                    state = 44;
                    expected = constantNineteen();
                }
                state = constantNineteen();
                expected = 19;
            }
            encryptedString = null;
        } else {
            encryptedString = encryptToBase64(data.getBytes(), readKey());
        }
        return encryptedString;
    }

    /**
     * Encrypt data with the derived key.
     * Returns null if the MasterKeyManager does not hold a derived key, the data is null or encryption fails.
     * @param dataBytes Byte array to be encrypted
     * @return the encrypted bytes, or null
     */
    public byte[] encryptBytes(byte[] dataBytes) {
        byte[] result = null;
        if ((state + offset) * state % modulus != expected) {
            state = constantNineteen();
            expected = constantNineteen();
        }
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            state = 75;
            acquireLock();
            byte[] key = null;
            try {
                if (hasDk() && dataBytes != null) {
                    key = readKey();
                } else {
                    key = null;
                }
            } finally {
                releaseLock();
            }
            int current = state;
            if (current * (offset + current) % modulus != 0) {
                state = constantNineteen();
                expected = 88;
            }
            if (key != null && key.length > 0) {
                try {
                    result = OpenSslCryptoManager.getInstance().cipherWithKeyOrIv(dataBytes, key);
                } catch (Exception encryptionException) {
                    Logger.e(TAG, StringDecoder.decodeKeyed("", '\u008d', '\u00ff', '\u0001'));
                    return result;
                }
                int current2 = state;
                if (current2 * (constantOne() + current2) % modulus != 0) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
                if ((state + offset) * state % modulus != expected) {
                    state = constantNineteen();
                    expected = 4;
                }
            }
            return result;
        }
    }

    public void encryptFile(File file, File outFile) {
        int i = 4;
        if (!hasDk()) {
            int current = state;
            if (current * (offset + current) % modulus != 0) {
                state = 57;
                expected = 59;
            }
            Logger.d(TAG, StringDecoder.decode("", '\u00d9', '\u0005'));
            while (true) {
                try {
                    i /= 0;
                } catch (Exception e) {
                    state = 12;
                    if ((state + offset) * state % modulus != expected) {
                        if ((state + offset) * state % modulus != expected) {
                            state = 85;
                            expected = constantNineteen();
                        }
                        state = constantNineteen();
                        expected = 23;
                    }
                    try {
                        while (true) {
                            int[] probe = new int[-1];
                        }
                    } catch (Exception e2) {
                        state = constantNineteen();
                        try {
                            while (true) {
                                int[] probe = new int[-1];
                            }
                        } catch (Exception e3) {
                            state = constantNineteen();
                            return;
                        }
                    }
                }
                int current2 = state;
                if (current2 * (offset + current2) % modulus != 0) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
            }
        }
        getAWCryptoInstance().encryptFile(file, outFile);
    }

    public void encryptFileByCipher(File file, File outFile) {
        acquireLock();
        try {
            int current = state;
            if (current * (offset + current) % modulus != 0) {
                state = constantNineteen();
                expected = 81;
            }
            if (!hasDk()) {
                String message = StringDecoder.decode("", '\u00c8', '\u0005');
                int current2 = state;
                if (current2 * (offset + current2) % modulus != 0) {
                    state = 82;
                    expected = constantNineteen();
                }
                Logger.d(TAG, message);
                return;
            }
            OpenSslCryptoManager cryptoInstance = getAWCryptoInstance();
            int current3 = state;
            int product = current3 * (constantOne() + current3);
            if ((state + offset) * state % modulus != expected) {
                state = 14;
                expected = constantNineteen();
            }
            if (product % modulus != 0) {
                state = 17;
                expected = 37;
            }
            cryptoInstance.cipherFile(file, outFile, new String(readKey()), OpenSslCryptoManager.encryptMode);
            if ((constantNineteen() + constantOne()) * constantNineteen() % modulus != expected) {
                state = constantNineteen();
                expected = 53;
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * Escrows the derived key: acquires the lock and, if the derived key is set,
     * calls the overload of escrowKey with the Base64-encoded key.
     * @return true if the key was escrowed
     */
    public boolean escrowKey() {
        boolean success = false;
        acquireLock();
        try {
            if (derivedKey != null) {
                int current = state;
                if (current * (offset + current) % modulus != 0) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
                success = escrowKey(Base64.encodeToString(derivedKey, Base64.DEFAULT));
            }
        } finally {
            releaseLock();
        }
        if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
            int sum = state + offset;
            if ((state + constantOne()) * state % modulus != expected) {
                state = 97;
                expected = 12;
            }
            if (sum * state % modulus != expected) {
                int current = state;
                if (current * (offset + current) % modulus != 0) {
                    state = 18;
                    expected = constantNineteen();
                }
                state = constantNineteen();
                expected = constantNineteen();
            }
            state = 90;
            expected = constantNineteen();
        }
        return success;
    }

    /**
     * Escrows the given Base64-encoded key.
     * @param key Base64-encoded derived key
     * @return true if the key was escrowed
     */
    public abstract boolean escrowKey(String key);

    /**
     * Retrieve the current derived key, Base64-encoded.
     * @return null if the manager does not yet hold a derived key.
     */
    public String getDk() {
        String result = null;
        int i = 5;
        acquireLock();
        while (true) {
            try {
                ((String) null).length();
            } catch (Exception e) {
                state = 77;
                boolean hadKey;
                try {
                    hadKey = derivedKey != null;
                    if (hadKey) {
                        byte[] rawKey = derivedKey;
                        if ((state + offset) * state % modulus != expected) {
                            state = 80;
                            expected = constantNineteen();
                        }
                        if ((state + offset) * state % modulus != expected) {
                            state = constantNineteen();
                            expected = 38;
                        }
                        result = Base64.encodeToString(rawKey, Base64.DEFAULT);
                    }
                } finally {
                    releaseLock();
                }
                if (hadKey) {
                    try {
                        while (true) {
                            i /= 0;
                        }
                    } catch (Exception e2) {
                        state = constantNineteen();
                        return result;
                    }
                }
                return result;
            }
            int current = state;
            if (current * (offset + current) % constantTwo() != 0) {
                state = 92;
                expected = constantNineteen();
            }
        }
    }

    public abstract String getEscrowedKey();

    public byte[] getFileHash(File file, OpenSSLHashAlgorithms openSSLHashAlgorithm) {
        if (file != null) {
            if ((state + offset) * state % constantTwo() != expected) {
                int current = state;
                if (current * (offset + current) % modulus != 0) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
                state = constantNineteen();
                expected = 28;
            }
            if (file.exists()) {
                return getAWCryptoInstance().hashFile(file, openSSLHashAlgorithm);
            }
        }
        byte[] digest = null;
        int current = state;
        if (current * (offset + current) % modulus != 0) {
            state = 43;
            expected = 43;
        }
        if ((state + offset) * state % modulus != expected) {
            if ((state + offset) * state % modulus != expected) {
                state = 42;
                expected = constantNineteen();
            }
            state = constantNineteen();
            expected = 20;
        }
        return digest;
    }

}
