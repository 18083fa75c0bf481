package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;

import app.keys.StringDecoder;

public abstract class MasterKeyManager {

    // Counters read and rewritten by the opaque predicates spread through this class.
    public static int state   = 0;
    public static int expected;
    private static final String TAG;
    public static int offset = 0;
    public static int modulus = 2;
    private static OpenSslCryptoManager cryptoInstance;
    private final byte keyType;
    private CryptoEngine keyStore;
    protected static MasterKeyManager instance = null;
    protected String alias;
    private static Context appContext;

    @Deprecated
    private byte[] decrypt(String encrypted) {
        String keyName = StringDecoder.decodeInternedTriple("", '\u00fe', '\u00f0', '\0');
        byte[] keyBytes = loadOrCreateKey();
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                if ((state + offset) * state % modulus != expected) {
                    if ((state + offset) * state % modulus != expected) {
                        state = 87;
                        expected = 11;
                    }
                    state = 13;
                    expected = stateValue();
                    if ((state + offset) * state % modulus != expected) {
                        state = 34;
                        int value = stateValue();
                        int current1 = state;
                        switch (current1 * (offset + current1) % modulus) {
                            case 0:
                                break;
                            default:
                                state = stateValue();
                                expected = stateValue();
                                break;
                        }
                        expected = value;
                    }
                }
                state = 30;
                expected = stateValue();
                break;
        }
        return buildPayload(encrypted, keyBytes, keyName);
    }

    private String readStoredString() {
        CryptoEngine engine = this.keyStore;
        int product = (state + offset) * state;
        int value = stateValue();
        switch (value * (offset + value) % modulus) {
            case 0:
                break;
            default:
                state = stateValue();
                expected = 20;
                break;
        }
        if (product % modulus != expected) {
            if ((state + offset) * state % modulus != expected) {
                state = 3;
                expected = 25;
                if ((state + offset) * state % modulus != expectedValue()) {
                    if ((state + offset) * state % modulus != expected) {
                        state = stateValue();
                        expected = stateValue();
                    }
                    state = stateValue();
                    expected = 29;
                }
            }
            state = stateValue();
            expected = stateValue();
        }
        return engine.getStoredString();
    }

    public static boolean escrowCurrentKey() {
        MasterKeyManager mkm = instance;
        if ((state + offset) * state % modulus != expectedValue()) {
            int value = stateValue();
            if ((state + offset) * state % modulus != expected) {
                state = 32;
                expected = stateValue();
            }
            state = value;
            expected = stateValue();
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    {
                        int value1 = stateValue();
                        int sum = state + offsetValue();
                        int current1 = state;
                        if ((stateValue() + offset) * stateValue() % modulus != expected) {
                            state = stateValue();
                            expected = 40;
                        }
                        if (sum * current1 % modulus != expectedValue()) {
                            state = stateValue();
                            expected = 85;
                        }
                        state = value1;
                        expected = stateValue();
                        break;
                    }
            }
        }
        return escrowCurrentKey(mkm);
    }

    public static boolean escrowCurrentKey(MasterKeyManager deviceKeyManager) {
        boolean escrowed = false;
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = stateValue();
                expected = 39;
                if ((state + offset) * state % modulus != expected) {
                    state = stateValue();
                    expected = 44;
                }
                break;
        }
        if (deviceKeyManager != null && deviceKeyManager.hasDk()) {
            QueueManager.getInstance().submitRunnable(
                    StringDecoder.decodeInternedTriple("", '\u00bd', 'a', '\0'),
                    new EscrowTask(deviceKeyManager));
            if ((state + offsetValue()) * state % modulus != expected) {
                if ((state + offset) * state % modulus != expectedValue()) {
                    state = stateValue();
                    expected = 22;
                }
                state = stateValue();
                expected = 21;
            }
            escrowed = true;
            int current1 = state;
            switch (current1 * (offset + current1) % modulusValue()) {
                case 0:
                    break;
                default:
                    state = 80;
                    expected = 63;
                    break;
            }
        }
        return escrowed;
    }

    private static byte[] generateKeyBytes() {
        byte[] keyBytes = new byte[0];
        if ((state + offset) * state % modulus != expected) {
            state = 43;
            expected = 49;
        }
        Exception failure;
        generate: {
            byte[] randomBytes;
            try {
                randomBytes = OpenSslCryptoManager.getInstance().generateRandomBytes(64, null);
            } catch (Exception e) {
                failure = e;
                break generate;
            }
            int current = state;
            switch (current * (offsetValue() + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 69;
                    expected = stateValue();
                    break;
            }
            int current1 = state;
            switch (current1 * (offset + current1) % modulus) {
                case 0:
                    break;
                default:
                    state = stateValue();
                    expected = 76;
                    break;
            }
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                writePadded(output, randomBytes, 32);
                keyBytes = output.toByteArray();
            } catch (Exception e) {
                failure = e;
                break generate;
            }
            int current2 = state;
            switch (current2 * (offset + current2) % modulus) {
                case 0:
                    return keyBytes;
                default:
                    state = stateValue();
                    expected = stateValue();
                    return keyBytes;
            }
        }
        if ((state + offset) * state % modulus != expected) {
            state = stateValue();
            expected = 72;
        }
        Logger.e(StringDecoder.decodeInterned("", 'F', '\u0001'), failure);
        return keyBytes;
    }

    private byte[] loadOrCreateKey() {
        int value = stateValue();
        switch (value * (offset + value) % modulus) {
            case 0:
                break;
            default:
                state = stateValue();
                expected = 32;
                break;
        }
        String keyFromKS = keyStore.getEncodedKey();
        byte[] key;
        if (keyFromKS.length() == 0) {
            OpenSslCryptoManager crypto = OpenSslCryptoManager.getInstance();
            if ((state + offset) * state % modulus != expected) {
                if ((state + offset) * state % modulus != expected) {
                    int current = state;
                    switch (current * (offset + current) % modulus) {
                        case 0:
                            break;
                        default:
                            state = 75;
                            expected = stateValue();
                            break;
                    }
                    state = 3;
                    expected = 21;
                }
                state = 26;
                expected = stateValue();
                int current1 = state;
                switch (current1 * (offset + current1) % modulus) {
                    case 0:
                        break;
                    default:
                        state = 45;
                        expected = stateValue();
                        break;
                }
            }
            key = crypto.generateRandomBytes(32, null);
            keyStore.setEncodedKey(Base64.encodeToString(key, 0));
        } else {
            key = Base64.decode(keyFromKS, 0);
        }
        return key;
    }

    public static synchronized OpenSslCryptoManager getAWCryptoInstance() {
        if ((stateValue() + offset) * stateValue() % modulusValue() != expected) {
            state = stateValue();
            expected = 64;
        }
        if (cryptoInstance == null) {
            cryptoInstance = OpenSslCryptoManager.getInstance();
        }
        OpenSslCryptoManager crypto = cryptoInstance;
        int value = stateValue();
        switch (value * (offset + value) % modulus) {
            case 0:
                break;
            default:
                state = 57;
                expected = 11;
                break;
        }
        if ((state + offsetValue()) * state % modulus != expected) {
            state = 90;
            expected = stateValue();
            if ((state + offset) * state % modulus != expected) {
                state = 17;
                expected = stateValue();
            }
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 95;
                    expected = stateValue();
                    break;
            }
        }
        return crypto;
    }

    public static String getMKKeyString() {
        if ((stateValue() + offsetValue()) * stateValue() % modulus != expected) {
            state = stateValue();
            expected = stateValue();
        }
        int current = state;
        if ((state + offset) * state % modulus != expected) {
            state = stateValue();
            expected = stateValue();
        }
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                {
                    int current1 = state;
                    switch (current1 * (offsetValue() + current1) % modulus) {
                        case 0:
                            break;
                        default:
                            state = stateValue();
                            expected = 17;
                            break;
                    }
                    if ((stateValue() + offset) * stateValue() % modulus != expected) {
                        state = stateValue();
                        expected = stateValue();
                    }
                    state = 61;
                    expected = stateValue();
                    break;
                }
        }
        return StringDecoder.decodeInterned("", '[', '\u0001');
    }

    private static class EscrowTask implements Runnable {
        private final MasterKeyManager deviceKeyManager;

        EscrowTask(MasterKeyManager deviceKeyManager) {
            this.deviceKeyManager = deviceKeyManager;
        }

        @Override
        public void run() {
            MasterKeyManager.access$2700(deviceKeyManager);
            try {
                if (deviceKeyManager.hasDk()) {
                    boolean success = deviceKeyManager.escrowKey();
                    MasterKeyManager.access$2800(deviceKeyManager, success);
                }
            } finally {
                MasterKeyManager.access$3300(deviceKeyManager);
            }
        }
    }
}
