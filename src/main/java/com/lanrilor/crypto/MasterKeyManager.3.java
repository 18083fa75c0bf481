package com.lanrilor.crypto;

import android.content.Context;
import android.text.TextUtils;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.Logger;
import app.keys.StringDecoder;
import java.util.concurrent.locks.Lock;

public abstract class MasterKeyManager {
    public static int modulus = 2;
    public static int offset;
    private static Context appContext;
    private static final String TAG;
    public static int state;
    public static int expected;
    protected String alias;
    private byte[] derivedKey;
    private final byte keyType;
    private MasterKeyStore keyStore;

    /**
     * Escrows the master key while holding the crypto lock, if a derived key is present.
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
                    boolean escrowKey = manager.escrowKey();
                    manager.applyEscrowFlag(escrowKey);
                }
            } finally {
                manager.releaseLock();
            }
        }
    }

    private static void notifyPreferenceError(PreferenceErrorListener.PreferenceErrorCode preferenceErrorCode, String... strArr) {
        String tag = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        String prefix = StringDecoder.decodeInterned("", '\u0006', '\u0001');
        if ((state + offset) * state % modulus != expected) {
            state = 97;
            expected = 2;
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    {
                        if ((state + offset) * state % modulus != expected) {
                            state = nextState();
                            expected = 30;
                        }
                        int current1 = state;
                        switch (current1 * (initialOffset() + current1) % modulus) {
                            case 0:
                                break;
                            default:
                                state = 54;
                                expected = nextState();
                                break;
                        }
                        state = 59;
                        expected = nextState();
                        break;
                    }
            }
        }
        StringBuilder stringBuilder2 = stringBuilder.append(prefix);
        String name = preferenceErrorCode.name();
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = 99;
                break;
        }
        Logger.d(tag, stringBuilder2.append(name).toString());
        if (appContext instanceof PreferenceErrorListener) {
            ((PreferenceErrorListener) appContext).onPreferenceError(preferenceErrorCode, strArr);
        } else {
            Logger.w(TAG, StringDecoder.decodeInterned("", '\u00cc', '\u0003'));
        }
    }

    private void storeKey(String str) {
        String readKey2 = readKey2();
        if ((state + offset) * state % initialModulus() != expected) {
            state = 55;
            expected = nextState();
            if ((state + offset) * state % modulus != expected) {
                state = nextState();
                expected = nextState();
            }
        }
        int sum = state + offset;
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = 28;
                expected = nextState();
                break;
        }
        if (sum * state % modulus != expected) {
            state = 42;
            expected = 95;
        }
        if (readKey2 != null) {
            if ((state + offset) * state % modulus != expected) {
                state = 55;
                expected = 12;
            }
            if (readKey2.length() != 0) {
                return;
            }
        }
        createKey(str);
    }

    private void validateAndStore(String str, String str2) {
        String readKey2 = readKey2();
        if ((state + offset) * state % modulus != initialExpected()) {
            state = 81;
            expected = 24;
        }
        if ((nextState() + offset) * nextState() % modulus != expected) {
            if ((state + offset) * state % modulus != expected) {
                int seed = nextState();
                switch (seed * (offset + seed) % initialModulus()) {
                    case 0:
                        break;
                    default:
                        state = nextState();
                        expected = 38;
                        break;
                }
                state = 83;
                expected = 43;
            }
            state = 25;
            expected = nextState();
        }
        if (readKey2 == null || readKey2.length() == 0) {
            if ((state + offset) * state % modulus != expected) {
                state = nextState();
                expected = nextState();
            }
            createKeyFromPair(str, str2);
        }
    }

    private void applyEscrowFlag(boolean z) {
        MasterKeyStore storage = this.keyStore;
        int current = state;
        switch (current * (offset + current) % initialModulus()) {
            case 0:
                break;
            default:
                {
                    int current1 = state;
                    switch (current1 * (offset + current1) % initialModulus()) {
                        case 0:
                            break;
                        default:
                            state = nextState();
                            expected = 69;
                            break;
                    }
                    state = nextState();
                    expected = 82;
                    break;
                }
        }
        storage.setEscrowed(z);
        int product = (state + offset) * state;
        int mod = modulus;
        int current2 = state;
        switch (current2 * (offset + current2) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = nextState();
                break;
        }
        if (product % mod != expected) {
            int current3 = state;
            switch (current3 * (offset + current3) % modulus) {
                case 0:
                    break;
                default:
                    state = 99;
                    expected = nextState();
                    break;
            }
            state = 81;
            expected = nextState();
        }
    }

    private void encryptAndStore(byte[] bArr) {
        String encryptAndEncode2 = encryptAndEncode2(bArr, this.derivedKey);
        if (TextUtils.isEmpty(encryptAndEncode2)) {
            PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.ENCRYPTION_FAIL;
            String[] details = new String[1];
            StringBuilder builder = new StringBuilder();
            if ((nextState() + offset) * nextState() % modulus != expected) {
                state = nextState();
                expected = nextState();
                if ((state + offset) * state % initialModulus() != expected) {
                    state = nextState();
                    expected = nextState();
                }
                if ((state + offset) * state % modulus != expected) {
                    if ((state + offset) * state % modulus != expected) {
                        state = 2;
                        int seed = nextState();
                        int current = state;
                        switch (current * (offset + current) % modulus) {
                            case 0:
                                break;
                            default:
                                state = 65;
                                expected = 43;
                                break;
                        }
                        expected = seed;
                    }
                    state = nextState();
                    expected = 26;
                }
            }
            details[0] = builder.append(StringDecoder.decodeInterned("", 'S', '\0'))
                    .append(getAWCryptoInstance().getErrorMessage()).toString();
            notifyPreferenceError(code, details);
        }
        this.keyStore.saveEncryptedKey(encryptAndEncode2);
    }

    private static byte[] decryptKey(String str, byte[] bArr) {
        if (str != null && bArr != null) {
            int current = state;
            int current1 = state;
            switch (current1 * (offset + current1) % modulus) {
                case 0:
                    break;
                default:
                    state = 50;
                    expected = 98;
                    break;
            }
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 13;
                    expected = nextState();
                    break;
            }
            if (bArr.length != 0) {
                try {
                    byte[] b = getAWCryptoInstance().decrypt(str, bArr);
                    if (b != null) {
                        return b;
                    }
                    PreferenceErrorListener.PreferenceErrorCode code = PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL;
                    if ((state + offset) * state % modulus != expected) {
                        state = 16;
                        expected = nextState();
                        if ((nextState() + offset) * nextState() % modulus != expected) {
                            state = nextState();
                            expected = 69;
                        }
                    }
                    notifyPreferenceError(code, StringDecoder.decodeInterned("", 'y', '\u0005'));
                    PreferenceErrorListener.PreferenceErrorCode code1 = PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL;
                    String[] details = new String[]{getAWCryptoInstance().getErrorMessage()};
                    int current2 = state;
                    switch (current2 * (offset + current2) % modulus) {
                        case 0:
                            break;
                        default:
                            state = 10;
                            expected = nextState();
                            break;
                    }
                    notifyPreferenceError(code1, details);
                    return b;
                } catch (Exception e) {
                    Logger.e(TAG, StringDecoder.decodeInterned("", '\u001f', '\u0005'));
                    return new byte[0];
                }
            }
        }
        return null;
    }

    public static int initialOffset() {
        return 1;
    }

    public static int initialExpected() {
        return 0;
    }

    public static int initialModulus() {
        return 2;
    }

    public static int nextState() {
        return 19;
    }

    private void acquireLock() {
        Lock lock = getAWCryptoInstance().getLock();
        int sum = state + offset;
        if ((state + offset) * state % modulus != expected) {
            state = 96;
            expected = 44;
        }
        if (sum * state % initialModulus() != expected) {
            if ((state + offset) * state % modulus != expected) {
                if ((state + offset) * state % modulus != expected) {
                    state = nextState();
                    expected = nextState();
                }
                state = 30;
                expected = 26;
            }
            state = 66;
            int seed = nextState();
            switch (seed * (offset + seed) % initialModulus()) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = nextState();
                    break;
            }
            expected = 76;
        }
        lock.lock();
    }
}
