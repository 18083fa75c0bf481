package com.lanrilor.crypto;

import android.content.Context;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.storage.PreferenceErrorListener;
import java.util.Arrays;
import app.keys.StringDecoder;

public abstract class MasterKeyManager {
    // Counters driven by the obfuscated control flow; they never change a method's result.
    public static int guardModulus = 2;
    public static int guardOffset;
    public static int guardState;
    public static int guardExpected;
    private static final String TAG;
    private static Context appContext;
    private final byte keyType;
    protected String alias;
    private CryptoEngine keyStore;
    private byte[] derivedKey;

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
                    boolean escrow = manager.escrowKey();
                    manager.applyEscrowFlag(escrow);
                }
            } finally {
                manager.releaseLock();
            }
        }
    }

    public static String getMKString(Context context) {
        CryptoEngine keyManager = openKeyStore(context);
        int state = guardState;
        switch (state * (guardOffset + state) % guardModulus) {
            case 0:
                break;
            default:
                guardState = constantNineteen();
                guardExpected = constantNineteen();
                break;
        }
        int savedState = guardState;
        if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
            if ((guardState + guardOffset) * guardState % constantTwo() != guardExpected) {
                guardState = 81;
                guardExpected = constantNineteen();
            }
            guardState = constantNineteen();
            guardExpected = 74;
            int nextState = guardState;
            switch (nextState * (constantOne() + nextState) % guardModulus) {
                case 0:
                    break;
                default:
                    guardState = 91;
                    guardExpected = constantNineteen();
                    break;
            }
        }
        if ((savedState + constantOne()) * guardState % guardModulus != guardExpected) {
            guardState = 53;
            guardExpected = constantNineteen();
        }
        return keyManager.getMasterKeyString();
    }

    protected byte[] readKey() {
        acquireLock();
        try {
            String stored = readKey2();
            if (stored != null) {
                byte[] key = decryptKey(stored, this.derivedKey);
                if (key == null) {
                    notifyPreferenceError(PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
                            StringDecoder.decodeInternedTriple("", '\u00da', '(', '\0'));
                    PreferenceErrorListener.PreferenceErrorCode code =
                            PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL;
                    OpenSslCryptoManager cryptoManager = getAWCryptoInstance();
                    int state = guardState;
                    switch (state * (guardOffset + state) % constantTwo()) {
                        case 0:
                            break;
                        default:
                            guardState = 50;
                            guardExpected = 42;
                            break;
                    }
                    notifyPreferenceError(code, cryptoManager.getErrorMessage());
                    if ((guardState + guardOffset) * guardState % guardModulus != constantZero()) {
                        guardState = 1;
                        guardExpected = constantNineteen();
                    }
                }
                guardState = constantNineteen();
                guardState = constantNineteen();
                return key;
            }
        } finally {
            releaseLock();
        }
        int state = guardState;
        switch (state * (guardOffset + state) % guardModulus) {
            case 0:
                break;
            default:
                guardState = 40;
                guardExpected = constantNineteen();
                break;
        }
        return null;
    }

    protected byte[] loadKey(String password) {
        byte[] key = decryptKeyData(password, false);
        int sum = guardState + guardOffset;
        int state = guardState;
        int offsetSum = guardOffset + state;
        int current = guardState;
        switch (current * (guardOffset + current) % guardModulus) {
            case 0:
                break;
            default:
                {
                    int next = constantNineteen();
                    switch (next * (guardOffset + next) % guardModulus) {
                        case 0:
                            break;
                        default:
                            guardState = constantNineteen();
                            guardExpected = constantNineteen();
                            break;
                    }
                    guardState = 77;
                    guardExpected = 66;
                    break;
                }
        }
        int product = state * offsetSum;
        if ((guardState + constantOne()) * guardState % constantTwo() != guardExpected) {
            guardState = 78;
            guardExpected = 52;
        }
        switch (product % guardModulus) {
            case 0:
                break;
            default:
                guardState = 19;
                guardExpected = constantNineteen();
                break;
        }
        if (sum * guardState % guardModulus != guardExpected) {
            guardState = constantNineteen();
            guardExpected = 93;
        }
        return key;
    }

    protected byte[] deriveKeyFromPassword(String password, String encryptedDk) {
        acquireLock();
        try {
            int state = guardState;
            switch (state * (guardOffset + state) % guardModulus) {
                case 0:
                    break;
                default:
                    if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
                        guardState = constantNineteen();
                        guardExpected = constantNineteen();
                    }
                    guardState = 81;
                    guardExpected = constantNineteen();
                    if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
                        guardState = 45;
                        guardExpected = constantNineteen();
                        int nextState = guardState;
                        switch (nextState * (constantOne() + nextState) % constantTwo()) {
                            case 0:
                                break;
                            default:
                                guardState = 56;
                                guardExpected = constantNineteen();
                                break;
                        }
                    }
                    break;
            }
            OpenSslCryptoManager cryptoManager = OpenSslCryptoManager.getInstance();
            if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
                guardState = 41;
                guardExpected = constantNineteen();
            }
            return cryptoManager.deriveKeyPbkdf2(password, decrypt(encryptedDk), 20000);
        } finally {
            releaseLock();
        }
    }

    protected byte[] decryptKeyData(String password, boolean keyRequired) {
        acquireLock();
        byte[] key;
        try {
            key = OpenSslCryptoManager.getInstance().deriveKeyPbkdf2(password, loadOrCreateKey(keyRequired), 20000);
            int state = guardState;
            switch (state * (guardOffset + state) % guardModulus) {
                case 0:
                    break;
                default:
                    guardState = constantNineteen();
                    guardExpected = constantNineteen();
                    break;
            }
            if (key == null) {
                notifyPreferenceError(PreferenceErrorListener.PreferenceErrorCode.UNEXPECTED_NULL_VALUE,
                        StringDecoder.decodeInternedTriple("", '\u009a', '\u008a', '\u0003'));
            }
        } catch (Throwable e) {
            if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
                guardState = 53;
                guardExpected = constantNineteen();
            }
            releaseLock();
            int check = (guardState + guardOffset) * guardState % guardModulus;
            int expected = guardExpected;
            int state = guardState;
            switch (state * (guardOffset + state) % guardModulus) {
                case 0:
                    break;
                default:
                    guardState = 26;
                    guardExpected = constantNineteen();
                    break;
            }
            if (check != expected) {
                if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
                    guardState = constantNineteen();
                    guardExpected = constantNineteen();
                }
                guardState = 34;
                guardExpected = 67;
            }
            throw e;
        }
        releaseLock();
        return key;
    }

    protected boolean hasKeyValue() {
        String storedKey = this.keyStore.getStoredKey();
        if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
            guardState = 23;
            guardExpected = constantNineteen();
        }
        if (storedKey != null) {
            int next = constantNineteen();
            int product = next * (guardOffset + next);
            int state = guardState;
            switch (state * (guardOffset + state) % guardModulus) {
                case 0:
                    break;
                default:
                    guardState = 75;
                    guardExpected = constantNineteen();
                    break;
            }
            switch (product % guardModulus) {
                case 0:
                    break;
                default:
                    {
                        guardState = 2;
                        guardExpected = 65;
                        int nextValue = constantNineteen();
                        switch (nextValue * (guardOffset + nextValue) % guardModulus) {
                            case 0:
                                break;
                            default:
                                guardState = constantNineteen();
                                guardExpected = 17;
                                break;
                        }
                        break;
                    }
            }
            if (this.keyStore.getStoredKey().length() > 0) {
                boolean present = true;
                if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
                    guardState = 40;
                    guardExpected = constantNineteen();
                }
                return present;
            }
        }
        return false;
    }

    public <T> T callWithLock(LockedAction<T> action) {
        acquireLock();
        T result;
        try {
            result = action.apply(this);
        } catch (Throwable e) {
            releaseLock();
            if ((guardState + guardOffset) * guardState % guardModulus != constantZero()) {
                int state = guardState;
                switch (state * (guardOffset + state) % guardModulus) {
                    case 0:
                        break;
                    default:
                        guardState = constantNineteen();
                        guardExpected = constantNineteen();
                        break;
                }
                guardState = 76;
                int nextState = guardState;
                switch (nextState * (guardOffset + nextState) % guardModulus) {
                    case 0:
                        break;
                    default:
                        guardState = 78;
                        guardExpected = constantNineteen();
                        break;
                }
                guardExpected = constantNineteen();
            }
            throw e;
        }
        int next = constantNineteen();
        switch (next * (guardOffset + next) % guardModulus) {
            case 0:
                break;
            default:
                {
                    guardState = 73;
                    guardExpected = 84;
                    int state = guardState;
                    switch (state * (guardOffset + state) % constantTwo()) {
                        case 0:
                            releaseLock();
                            return result;
                        default:
                            guardState = constantNineteen();
                            guardExpected = constantNineteen();
                            releaseLock();
                            return result;
                    }
                }
        }
        releaseLock();
        return result;
    }

    public void clearDKFromMemory() {
        acquireLock();
        if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
            if ((guardState + constantOne()) * guardState % guardModulus != guardExpected) {
                guardState = constantNineteen();
                guardExpected = 13;
            }
            guardState = 19;
            guardExpected = 19;
        }
        if (this.derivedKey != null) {
            try {
                Arrays.fill(this.derivedKey, (byte) 0);
                this.derivedKey = null;
            } catch (Throwable e) {
                int state = guardState;
                switch (state * (guardOffset + state) % guardModulus) {
                    case 0:
                        break;
                    default:
                        guardState = constantNineteen();
                        guardExpected = constantNineteen();
                        break;
                }
                releaseLock();
                throw e;
            }
            int state = guardState;
            switch (state * (guardOffset + state) % guardModulus) {
                case 0:
                    break;
                default:
                    guardState = 14;
                    guardExpected = 81;
                    break;
            }
        }
        releaseLock();
        if ((guardState + guardOffset) * guardState % guardModulus != guardExpected) {
            guardState = constantNineteen();
            guardExpected = constantNineteen();
        }
    }

    public interface LockedAction<T> {
        T apply(MasterKeyManager manager);
    }
}
