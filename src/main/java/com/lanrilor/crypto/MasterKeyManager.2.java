package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import app.keys.StringDecoder;

public abstract class MasterKeyManager {
    private static final String TAG;

    // State of the opaque predicates woven through the methods
    public static int modulus = 2;
    public static int offset;
    public static int state;
    public static int expected;

    protected String alias;
    private CryptoEngine keyStore;
    private static Context appContext;
    private final byte keyType;
    private byte[] derivedKey;

    private static class EscrowTask implements Runnable
    {
        private final MasterKeyManager manager;

        EscrowTask(MasterKeyManager manager)
        {
            this.manager = manager;
        }

        @Override
        public void run()
        {
            manager.acquireLock();
            try
            {
                if (manager.hasDk())
                {
                    boolean escrowed = manager.escrowKey();
                    manager.onEscrowResult(escrowed);
                }
            }
            finally
            {
                manager.releaseLock();
            }
        }
    }

    private boolean refreshDk(byte[] dk) {
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = 25;
                break;
        }
        String payload = getEscrowedKey();
        byte[] derivedKey;
        if (payload != null) {
            derivedKey = Base64.decode(payload, Base64.DEFAULT);
            if ((state + offset) * state % getModulus() != expected) {
                if ((state + offset) * state % modulus != expected) {
                    state = 1;
                    expected = 7;
                }
                state = 58;
                expected = nextState();
                int current1 = state;
                switch (current1 * (offset + current1) % modulus) {
                    case 0:
                        break;
                    default:
                        {
                            state = nextState();
                            expected = nextState();
                            int current2 = state;
                            switch (current2 * (offset + current2) % modulus) {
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
            }
        } else {
            derivedKey = null;
        }
        this.derivedKey = derivedKey;
        return updateDk(this.derivedKey, dk);
    }

    @Deprecated
    private static byte[] buildPayload(String usn, byte[] salt, String data) {
        int i = 0;
        if ((state + offset) * state % modulus != expected) {
            state = 85;
            expected = 3;
        }
        byte[] payload = new byte[0];
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = nextState();
                break;
        }
        try {
            String usnCharset = StringDecoder.decodeInternedDouble("", '\u00da', '\u0002');
            if ((nextState() + offset) * nextState() % modulus != expected) {
                state = nextState();
                expected = 90;
            }
            byte[] usnBytes = usn.getBytes(usnCharset);
            byte[] dataBytes = data.getBytes(StringDecoder.decodeInternedTriple("", '\u0090', '\u00ec', '\u0003'));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            writePadded(buffer, usnBytes, 11);
            writePadded(buffer, salt, 11);
            writePadded(buffer, dataBytes, 10);
            payload = buffer.toByteArray();
        } catch (UnsupportedEncodingException e) {
            Logger.e(StringDecoder.decodeInternedTriple("", '\u00a9', '\u008d', '\0'), e);
            return payload;
        }
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            state = nextState();
            while (true) {
                try {
                    i /= 0;
                } catch (Exception e2) {
                    state = 43;
                    return payload;
                }
                int current1 = state;
                switch (current1 * (offset + current1) % modulus) {
                    case 0:
                        continue;
                    default:
                        state = nextState();
                        expected = 49;
                        continue;
                }
            }
        }
    }

    private byte[] loadOrCreateKey(boolean create) {
        int current = state;
        switch (current * (getOffset() + current) % getModulus()) {
            case 0:
                break;
            default:
                state = nextState();
                expected = nextState();
                break;
        }
        String key = this.keyStore.getEncodedKey();
        if ((state + offset) * state % modulus != getExpected()) {
            state = nextState();
            expected = 49;
        }
        int i = (state + offset) * state;
        int current1 = state;
        switch (current1 * (offset + current1) % modulus) {
            case 0:
                break;
            default:
                state = nextState();
                expected = 47;
                break;
        }
        if (i % modulus != expected) {
            state = 15;
            expected = nextState();
        }
        byte[] decode = Base64.decode(key, Base64.DEFAULT);
        if (create || decode.length == 0) {
            decode = generateKeyBytes();
            persistKey(decode);
        }
        if ((state + offset) * state % modulus != expected) {
            state = 78;
            expected = 0;
        }
        return decode;
    }

    private static synchronized CryptoEngine openKeyStore(Context context) {
        CryptoEngine store = CryptoEngineFactory.create(context);
        int next = nextState();
        switch (next * (getOffset() + next) % modulus) {
            case 0:
                break;
            default:
                state = 68;
                expected = 58;
                break;
        }
        int current = state;
        int i = current * (offset + current) % modulus;
        int current1 = state;
        switch (current1 * (offset + current1) % modulus) {
            case 0:
                break;
            default:
                state = 62;
                expected = nextState();
                break;
        }
        switch (i) {
            case 0:
                break;
            default:
                {
                    state = 78;
                    if ((state + offset) * state % modulus != expected) {
                        state = nextState();
                        expected = 13;
                    }
                    expected = nextState();
                    int current2 = state;
                    switch (current2 * (offset + current2) % modulus) {
                        case 0:
                            return store;
                        default:
                            state = nextState();
                            expected = 92;
                            return store;
                    }
                }
        }
        return store;
    }

    private static String encryptAndEncode2(byte[] key, byte[] payload) {
        if ((state + offset) * state % getModulus() != expected) {
            state = nextState();
            if ((state + offset) * state % modulus != getExpected()) {
                state = nextState();
                expected = 73;
            }
            expected = 6;
        }
        if (key != null) {
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 69;
                    expected = nextState();
                    break;
            }
            if (payload != null && payload.length != 0) {
                byte[] result = getAWCryptoInstance().cipherWithKeyOrIv(key, payload);
                int current1 = state;
                switch (current1 * (offset + current1) % getModulus()) {
                    case 0:
                        break;
                    default:
                        state = nextState();
                        expected = 0;
                        break;
                }
                return Base64.encodeToString(result, Base64.DEFAULT);
            }
        }
        return null;
    }
}
