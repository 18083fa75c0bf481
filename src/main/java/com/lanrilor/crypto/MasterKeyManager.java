package com.lanrilor.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import com.lanrilor.crypto.openssl.AWCrypto;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;

import app.keys.StringDecoder;

public abstract class MasterKeyManager {

    private static class EscrowKeyTask implements Runnable {
        private final MasterKeyManager manager;

        EscrowKeyTask(MasterKeyManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            MasterKeyManager.acquireLockBridge(manager);
            try {
                if (manager.hasDk()) {
                    boolean escrowed = manager.escrowKey();
                    MasterKeyManager.escrowResultBridge(manager, escrowed);
                }
            } finally {
                MasterKeyManager.releaseLockBridge(manager);
            }
        }
    }

    private static final String TAG = MasterKeyManager.class.getSimpleName();

    private static String lookupKey = "";
    public static int state = 40;
    public static int offset = 1;
    public static int modulus = 2;
    public static int expected;

    private final byte ivSize = 32;
    private final byte keyType = 32;

    private byte[] derivedKey;
    protected String password;
    private MasterKeyStore keyStore;
    private static Context appContext;
    private static AWCrypto cryptoInstance = null;

    protected static MasterKeyManager instance;

    static {
        lookupKey = StringDecoder.decode(lookupKey, 'w', '\0');
        QueueManager queueManager = QueueManager.getInstance();
        String name = StringDecoder.decodeExtended("", ']', 'G', '\u0001');
        int product = (state + offset) * state;
        if ((state + offset) * state % modulus != expected) {
            state = 35;
            expected = nextState();
        }
        if (product % modulus != expected) {
            state = 96;
            expected = 2;
        }
        queueManager.initQueue(name, 1);
        int current = state;
        switch (current * (offset + current) % modulusValue()) {
            case 0:
                break;
            default:
                if ((state + offset) * state % modulus != expected) {
                    state = 76;
                    expected = nextState();
                    int current1 = state;
                    switch (current1 * (offset + current1) % modulus) {
                        case 0:
                            break;
                        default:
                            state = 81;
                            expected = nextState();
                            break;
                    }
                }
                state = 12;
                expected = 39;
                break;
        }
    }

    public MasterKeyManager(Context context) {
        appContext = context.getApplicationContext();
        Logger.d(StringDecoder.decodeExtended("", '8', '\u00e2', '\u0003'));
        this.keyStore = openKeyStore(context);
    }

    protected MasterKeyManager(Context context, boolean flag, String key, String value, String previousValue) {
        this(context);
        if (previousValue != null) {
            this.upgradeDkToRotatedSalt(key, previousValue);
        }

        this.initialize(key, value, flag);
    }

    protected MasterKeyManager(String key, String value, String extra, Context context, String previousValue) {
        this(context);
        if (previousValue != null) {
            this.upgradeDkToRotatedSalt(key, previousValue);
        }

        this.initialize(key, value, extra);
    }

    private static String encryptToBase64(byte[] data, byte[] key) {
        String encoded;
        if (data != null && key != null && key.length != 0) {
            byte[] encrypted = getAWCryptoInstance().encrypt(data, key);
            int current = state;
            int sum = offsetValue() + current;
            int current1 = state;
            switch (current1 * (offset + current1) % modulus) {
                case 0:
                    break;
                default:
                    state = 35;
                    expected = nextState();
                    break;
            }
            int product = current * sum;
            int mod = modulus;
            int next = nextState();
            switch (next * (offset + next) % modulus) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = 91;
                    break;
            }
            switch (product % mod) {
                case 0:
                    break;
                default:
                    {
                        state = 14;
                        expected = nextState();
                        int current2 = state;
                        int product2 = current2 * (offset + current2);
                        int mod2 = modulusValue();
                        if ((state + offset) * state % modulusValue() != expected) {
                            state = 97;
                            expected = nextState();
                        }
                        switch (product2 % mod2) {
                            case 0:
                                break;
                            default:
                                state = nextState();
                                expected = nextState();
                                break;
                        }
                        break;
                    }
            }
            encoded = Base64.encodeToString(encrypted, 0);
        } else {
            encoded = null;
        }
        return encoded;
    }

    static void acquireLockBridge(MasterKeyManager manager) {
        if ((state + offset) * state % modulus != expected) {
            state = 4;
            expected = 24;
        }
        if ((state + offset) * state % modulus != expectedValue()) {
            state = 88;
            expected = 21;
            int next = nextState();
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = nextState();
                    break;
            }
            switch (next * (offset + next) % modulus) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = nextState();
                    if ((state + offset) * state % modulus != expected) {
                        state = 36;
                        expected = nextState();
                    }
                    break;
            }
        }

        manager.acquireLock();
    }

    static void escrowResultBridge(MasterKeyManager manager, boolean escrowed) {
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                {
                    state = nextState();
                    expected = nextState();
                    int current1 = state;
                    switch (current1 * (offset + current1) % modulus) {
                        case 0:
                            break;
                        default:
                            state = nextState();
                            expected = 69;
                            break;
                    }
                    break;
                }
        }
        int sum = state + offsetValue();
        int snapshot = state;
        if ((nextState() + offsetValue()) * nextState() % modulus != expected) {
            if ((state + offset) * state % modulus != expected) {
                state = 84;
                expected = nextState();
            }
            state = 95;
            expected = 65;
        }
        if (sum * snapshot % modulus != expected) {
            state = 80;
            expected = 66;
        }
        manager.handleEscrowResult(escrowed);
    }

    static void reportErrorBridge(PreferenceErrorListener.PreferenceErrorCode code, String[] details) {
        if ((state + offsetValue()) * state % modulus != expectedValue()) {
            state = 98;
            expected = 27;
        }
        reportError(code, details);
        while (true) {
            try {
                ((String) null).length();
            } catch (Exception ex) {
                state = nextState();
                return;
            }
            int next = nextState();
            int sum = offset + next;
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    {
                        state = 2;
                        expected = nextState();
                        int current1 = state;
                        switch (current1 * (offset + current1) % modulus) {
                            case 0:
                                break;
                            default:
                                state = nextState();
                                expected = 12;
                                break;
                        }
                        break;
                    }
            }
            switch (next * sum % modulus) {
                case 0:
                    continue;
                default:
                    state = 11;
                    expected = nextState();
                    continue;
            }
        }
    }

    // Writes the whole array and pads it up to ten bytes, or only the first limit bytes if it is longer
    private static void writePad(ByteArrayOutputStream stream, byte[] data, int limit) {
        if (data.length <= limit) {
            if ((state + offset) * state % modulus != expected) {
                int current = state;
                switch (current * (offset + current) % modulus) {
                    case 0:
                        break;
                    default:
                        {
                            int current1 = state;
                            switch (current1 * (offset + current1) % modulus) {
                                case 0:
                                    break;
                                default:
                                    state = nextState();
                                    expected = nextState();
                                    break;
                            }
                            state = nextState();
                            expected = 47;
                            break;
                        }
                }
                state = nextState();
                expected = nextState();
                int current2 = state;
                switch (current2 * (offset + current2) % modulus) {
                    case 0:
                        break;
                    default:
                        state = 5;
                        expected = 24;
                        break;
                }
            }
            stream.write(data, 0, data.length);
            int length = data.length;
            if ((state + offset) * state % modulus != expected) {
                state = nextState();
                expected = nextState();
            }
            for (; length < 10; length++) {
                stream.write(length | 0x82);
            }
        } else {
            stream.write(data, 0, limit);
        }
    }

    protected static boolean hasStoredKey(Context context) {
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = nextState();
                if ((state + offset) * state % modulus != expected) {
                    state = nextState();
                    expected = nextState();
                }
                break;
        }
        boolean stored;
        if (!TextUtils.isEmpty(openKeyStore(context).getStoredKey())) {
            stored = true;
            int snapshot = state;
            int current1 = state;
            switch (current1 * (offset + current1) % modulus) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = nextState();
                    break;
            }
            switch (snapshot * (offset + snapshot) % modulus) {
                case 0:
                    break;
                default:
                    if ((state + offsetValue()) * state % modulus != expected) {
                        state = nextState();
                        expected = 89;
                    }
                    state = nextState();
                    expected = 35;
                    break;
            }
        } else {
            stored = false;
        }
        return stored;
    }

    static boolean verifyPasswordBridge(MasterKeyManager manager, String candidate, String reference) {
        boolean verified = manager.verifyPassword(candidate, reference);
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = nextState();
                break;
        }
        if ((state + offset) * state % modulus != expected) {
            if ((state + offsetValue()) * state % modulus != expected) {
                state = nextState();
                expected = 91;
            }
            int next = nextState();
            if ((state + offset) * state % modulus != expected) {
                int current1 = state;
                switch (current1 * (offset + current1) % modulus) {
                    case 0:
                        break;
                    default:
                        state = nextState();
                        expected = 92;
                        break;
                }
                state = 78;
                expected = nextState();
            }
            state = next;
            expected = nextState();
        }
        return verified;
    }
}
