package com.lanrilor.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.executor.TaskExecutor;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.Logger;
import com.lanrilor.util.RandomStringGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import app.keys.StringDecoder;

public abstract class MasterKeyManager {


    private static final String TAG = MasterKeyManager.class.getSimpleName();

    private static String lookupKey = "";
    public static int state = 40;
    public static int offset = 1;
    public static int modulus = 2;
    public static int expected;

    private final byte ivSize = 32;
    private final byte keyType = 32;

    private byte[] derivedKey;
    protected String alias;
    private CryptoEngine keyStore;
    private static Context appContext;
    private static OpenSslCryptoManager cryptoInstance = null;

    protected static MasterKeyManager instance;

    static {
        lookupKey = StringDecoder.decodeInterned(lookupKey, 'w', '\0');
        QueueManager queueManager = QueueManager.getInstance();
        String name = StringDecoder.decodeInternedTriple("", ']', 'G', '\u0001');
        int product = (state + offset) * state;
        if ((state + offset) * state % modulus != expected) {
            state = 35;
            expected = nextState();
        }
        if (product % modulus != expected) {
            state = 96;
            expected = 2;
        }
        queueManager.setPriority(name, 1);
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
        Logger.d(StringDecoder.decodeInternedTriple("", '8', '\u00e2', '\u0003'));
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
            byte[] encrypted = getAWCryptoInstance().cipherWithKeyOrIv(data, key);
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
        manager.applyEscrowFlag(escrowed);
    }

    static void reportErrorBridge(PreferenceErrorListener.PreferenceErrorCode code, String[] details) {
        if ((state + offsetValue()) * state % modulus != expectedValue()) {
            state = 98;
            expected = 27;
        }
        notifyPreferenceError(code, details);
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
        if (!TextUtils.isEmpty(openKeyStore(context).getMasterKey())) {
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
            if ((state + offset) * state % modulusValue() != expected) {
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
            String usnCharset = StringDecoder.decodeInterned("", '\u00da', '\u0002');
            if ((nextState() + offset) * nextState() % modulus != expected) {
                state = nextState();
                expected = 90;
            }
            byte[] usnBytes = usn.getBytes(usnCharset);
            byte[] dataBytes = data.getBytes(StringDecoder.decodeInternedTriple("", '\u0090', '\u00ec', '\u0003'));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            writePad(buffer, usnBytes, 11);
            writePad(buffer, salt, 11);
            writePad(buffer, dataBytes, 10);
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
        switch (current * (offsetValue() + current) % modulusValue()) {
            case 0:
                break;
            default:
                state = nextState();
                expected = nextState();
                break;
        }
        String key = this.keyStore.getVector();
        if ((state + offset) * state % modulus != expectedValue()) {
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
        CryptoEngine store = CryptoPreferencesFactory.getInstance(context);
        int next = nextState();
        switch (next * (offsetValue() + next) % modulus) {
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
        if ((state + offset) * state % modulusValue() != expected) {
            state = nextState();
            if ((state + offset) * state % modulus != expectedValue()) {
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
                switch (current1 * (offset + current1) % modulusValue()) {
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
        String readKey2 = readStoredString();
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
        String readKey2 = readStoredString();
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
        CryptoEngine storage = this.keyStore;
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
        storage.setKeyIsEscrowed(z);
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
        this.keyStore.setMasterKey(encryptAndEncode2);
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
                    byte[] b = getAWCryptoInstance().decryptBase64WithKey(str, bArr);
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

    public static int constantZero() {
        return 0;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantNineteen() {
        return 19;
    }

    public static int stateValue() {
        return 19;
    }

    public static int offsetValue() {
        return 1;
    }

    public static int modulusValue() {
        return 2;
    }

    public static int expectedValue() {
        return 0;
    }

    private static RuntimeException sneakyThrow(Throwable thrown) {
        MasterKeyManager.<RuntimeException>throwUnchecked(thrown);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void acquireLock() {
        Lock lock = getAWCryptoInstance().getCryptoLock();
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

  private void createKey(String password) {
    if ((constantNineteen() + offset) * constantNineteen() % modulus != constantZero()) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    acquireLock();
    try {
      byte[] key = RandomStringGenerator.generateAlphanumeric((byte) 32);
      this.derivedKey = null;
      try {
        this.derivedKey = decryptKeyData(password, true);
      } catch (Exception e) {
        Logger.e(StringDecoder.decodeInterned("", '\u001e', '\u0001'), e);
      }
      if (hasDk()) {
        encryptAndStore(key);
      } else {
        clearDKFromMemory();
        instance = null;
      }
    } catch (Throwable t) {
      if ((state + offset) * state % modulus != expected) {
        state = 17;
        expected = constantNineteen();
      }
      releaseLock();
      throw t;
    }
    releaseLock();
    int nineteen = constantNineteen();
    if (nineteen * (offset + nineteen) % modulus != 0) {
      int current = state;
      if (current * (constantOne() + current) % modulus != 0) {
        state = 38;
        expected = constantNineteen();
      }
      if ((state + offset) * state % modulus != expected) {
        state = 80;
        expected = 18;
      }
      state = 40;
      expected = constantNineteen();
    }
  }

  private void persistKey(byte[] derivedKey) {
    String encoded = Base64.encodeToString(derivedKey, 0);
    CryptoEngine keyStore = this.keyStore;
    int product = (constantNineteen() + offset) * constantNineteen();
    int currentModulus = modulus;
    int current = state;
    if (current * (constantOne() + current) % constantTwo() != 0) {
      state = 57;
      expected = constantNineteen();
    }
    int remainder = product % currentModulus;
    int current1 = state;
    if (current1 * (offset + current1) % modulus != 0) {
      state = constantNineteen();
      int current2 = state;
      if (current2 * (constantOne() + current2) % modulus != 0) {
        state = 34;
        expected = constantNineteen();
      }
      expected = constantNineteen();
    }
    if (remainder != expected) {
      state = 57;
      expected = constantNineteen();
      if ((state + constantOne()) * state % constantTwo() != expected) {
        state = constantNineteen();
        expected = 67;
      }
    }
    keyStore.setVector(encoded);
  }

  final boolean verifyPassword(String password, String salt) {
    acquireLock();
    boolean verified = false;
    Exception failure = null;
    try {
      alias = salt;
      verified = refreshDk(decryptKeyData(password, true));
    } catch (Exception e) {
      failure = e;
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if (failure == null) {
      releaseLock();
      return verified;
    }
    int remainder = (state + offset) * state % modulus;
    if ((state + offset) * state % modulus != expected) {
      state = 33;
      expected = constantNineteen();
    }
    if (remainder != expected) {
      state = 51;
      expected = 63;
    }
    try {
      Logger.e(StringDecoder.decodeInterned("", '=', '\u0005'), failure);
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if ((state + offset) * state % modulus != expected) {
      state = 2;
      expected = constantNineteen();
    }
    releaseLock();
    int current = state;
    if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    if ((current + offset) * state % modulus != expected) {
      state = constantNineteen();
      expected = 13;
    }
    return false;
  }

  public static synchronized void clearCache() {
    if (instance != null) {
      instance.clearDKFromMemory();
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        state = constantNineteen();
        expected = constantNineteen();
        if ((state + offset) * state % modulus != expected) {
          if ((state + offset) * state % modulus != expected) {
            state = 37;
            expected = constantNineteen();
          }
          int nineteen = constantNineteen();
          int current1 = state;
          if (current1 * (offset + current1) % modulus != 0) {
            state = constantNineteen();
            expected = constantNineteen();
          }
          state = nineteen;
          expected = 84;
        }
      }
      instance = null;
    }
  }

  public static void clearMasterKey(Context context) {
    int product = (state + offset) * state;
    if ((state + offset) * state % modulus != expected) {
      state = 34;
      expected = constantNineteen();
    }
    if (product % modulus != constantZero()) {
      if ((state + offset) * state % modulus != expected) {
        int nineteen = constantNineteen();
        if ((state + offset) * state % modulus != expected) {
          state = 38;
          expected = constantNineteen();
        }
        state = nineteen;
        expected = 46;
      }
      state = 51;
      expected = constantNineteen();
    }
    openKeyStore(context).clearAll();
    int current = state;
    if (current * (offset + current) % modulus != 0) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    clearCache();
  }

  private void releaseLock() {
    if ((state + offset) * state % constantTwo() != constantZero()) {
      state = constantNineteen();
      expected = constantNineteen();
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        state = constantNineteen();
        expected = constantNineteen();
      }
    }
    int value = 5;
    Lock cryptoLock = getAWCryptoInstance().getCryptoLock();
    int current = state;
    if (current * (constantOne() + current) % constantTwo() != 0) {
      state = 87;
      expected = constantNineteen();
    }
    cryptoLock.unlock();
    // Each loop below throws on its first pass; the handlers only update the counters.
    try {
      while (true) {
        int[] array = new int[-1];
      }
    } catch (Exception e) {
      if ((state + offset) * state % modulus != constantZero()) {
        state = constantNineteen();
        expected = constantNineteen();
      }
      state = constantNineteen();
      try {
        while (true) {
          value /= 0;
        }
      } catch (Exception e2) {
        state = 30;
        try {
          while (true) {
            ((String) null).length();
          }
        } catch (Exception e3) {
          state = constantNineteen();
          return;
        }
      }
    }
  }

  @Deprecated
  private void createKeyFromPair(String clientPassword, String salt) {
    acquireLock();
    byte[] key;
    boolean derived;
    try {
      key = RandomStringGenerator.generateAlphanumeric((byte) 32);
      this.derivedKey = null;
      try {
        this.derivedKey = deriveKeyFromPassword(clientPassword, salt);
        derived = true;
      } catch (Exception e) {
        Logger.e(StringDecoder.decodeInternedTriple("", 's', 'J', '\u0003'), e);
        derived = false;
      }
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if (derived && (state + offset) * state % modulus != expected) {
      state = 91;
      expected = 54;
    }
    boolean hasKey;
    try {
      hasKey = hasDk();
      if (hasKey) {
        encryptAndStore(key);
      } else {
        clearDKFromMemory();
      }
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if (!hasKey) {
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        state = constantNineteen();
        expected = 31;
      }
      instance = null;
      if ((state + constantOne()) * state % modulus != expected) {
        state = 67;
        expected = 93;
      }
    }
    int current = state;
    if (current * (offset + current) % modulus != 0) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    releaseLock();
    if ((state + constantOne()) * state % modulus != expected) {
      state = 18;
      expected = 56;
    }
  }

  static byte[] accessDerivedKey(MasterKeyManager manager) {
    byte[] derivedKey = manager.derivedKey;
    if ((state + offset) * state % modulus != expected) {
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        int nineteen = constantNineteen();
        int current1 = state;
        if (current1 * (offset + current1) % modulus != 0) {
          state = 4;
          expected = constantNineteen();
        }
        state = nineteen;
        int nineteen1 = constantNineteen();
        int current2 = state;
        if (current2 * (offset + current2) % constantTwo() != 0) {
          state = 85;
          expected = constantNineteen();
        }
        expected = nineteen1;
      }
      if ((state + offset) * state % modulus != expected) {
        state = constantNineteen();
        expected = constantNineteen();
      }
      state = constantNineteen();
      expected = 38;
    }
    return derivedKey;
  }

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
        return engine.getMasterKey();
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
                writePad(output, randomBytes, 32);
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
        String keyFromKS = keyStore.getVector();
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
            keyStore.setVector(Base64.encodeToString(key, 0));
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
    // Counters driven by the obfuscated control flow; they never change a method's result.
    public static int guardModulus = 2;
    public static int guardOffset;
    public static int guardState;
    public static int guardExpected;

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
        return keyManager.getMasterKey();
    }

    protected byte[] readKey() {
        acquireLock();
        try {
            String stored = readStoredString();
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

    protected byte[] loadKey(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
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

    protected byte[] deriveKeyFromPassword(String password, String encryptedDk) throws NoSuchAlgorithmException, InvalidKeySpecException {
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
        String storedKey = this.keyStore.getMasterKey();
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
            if (this.keyStore.getMasterKey().length() > 0) {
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

    /**
     * Hands the master key to the crypto engine if it is present; otherwise only logs.
     */
    public void createKeyStore() {
        boolean masterKeyExists = hasDk();
        if ((state + constantOne()) * state % modulus != expected) {
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = constantNineteen();
                    expected = constantNineteen();
                    break;
            }
            state = constantNineteen();
            expected = 58;
        }
        if (!masterKeyExists) {
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 6;
                    expected = constantNineteen();
                    break;
            }
            int next = state;
            switch (next * (constantOne() + next) % modulus) {
                case 0:
                    break;
                default:
                    state = constantNineteen();
                    expected = 9;
                    if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
                        state = 92;
                        expected = constantNineteen();
                    }
                    break;
            }
            Logger.d(TAG, StringDecoder.decodeInternedTriple("", '\u00f4', 's', '\u0003'));
        } else {
            // key exists, pass it to the crypto engine
            getAWCryptoInstance().ensureRsaKeysGenerated(readKey());
        }
    }

    /**
     * Takes encoded encrypted string and decrypts it into bytes
     * this method returns null if master key is not present
     *
     * @param encodedEncryptedText encoded encrypted bytes
     * @return cleartext byte array
     */
    public byte[] decodeAndDecryptByte(String encodedEncryptedText) {
        byte[] cleartext = null;
        acquireLock();
        if ((state + constantOne()) * state % modulus != expected) {
            state = constantNineteen();
            expected = constantNineteen();
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 30;
                    expected = 75;
                    break;
            }
        }
        boolean dkPresent;
        byte[] masterKey = null;
        try {
            dkPresent = hasDk();
            if (dkPresent) {
                masterKey = readKey();
            }
        } catch (Throwable e) {
            releaseLock();
            throw e;
        }
        if (dkPresent) {
            if ((state + offset) * state % modulus != expected) {
                state = 49;
                expected = 63;
                int current = state;
                switch (current * (offset + current) % modulus) {
                    case 0:
                        break;
                    default:
                        state = 87;
                        expected = constantNineteen();
                        break;
                }
            }
            releaseLock();
            if (masterKey != null) {
                cleartext = decryptKey(encodedEncryptedText, masterKey);
            }
            return cleartext;
        }
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = 80;
                expected = constantNineteen();
                break;
        }
        releaseLock();
        return cleartext;
    }

    /**
     * Takes encoded encrypted string and decrypts it into clear text
     * this method returns null if master key is not present or if string param is null
     *
     * @param encodedEncryptedText encoded encrypted string (not bytes)
     * @return cleartext string
     */
    public String decodeAndDecryptString(String encodedEncryptedText) {
        String decrypted = null;
        acquireLock();
        byte[] masterKey;
        try {
            if (hasDk() && encodedEncryptedText != null) {
                masterKey = readKey();
            } else {
                masterKey = null;
            }
        } finally {
            releaseLock();
        }
        if (masterKey != null) {
            if ((state + offset) * state % modulus != expected) {
                state = 3;
                expected = 92;
            }
            if (masterKey.length > 0) {
                int current = state;
                switch (current * (offset + current) % modulus) {
                    case 0:
                        break;
                    default:
                        state = 72;
                        expected = 28;
                        break;
                }
                byte[] cleartext;
                try {
                    cleartext = decryptKey(encodedEncryptedText, masterKey);
                    if (cleartext != null) {
                        decrypted = new String(cleartext);
                    }
                } catch (Exception ex) {
                    Logger.e(TAG, StringDecoder.decodeInternedTriple("", '\u00d3', '\u00bc', '\u0001'));
                    return decrypted;
                }
                if (cleartext != null) {
                    int next = state;
                    switch (next * (offset + next) % constantTwo()) {
                        case 0:
                            break;
                        default:
                            state = 15;
                            expected = constantNineteen();
                            break;
                    }
                }
                if ((state + constantOne()) * state % modulus != expected) {
                    state = 12;
                    expected = constantNineteen();
                    int last = state;
                    switch (last * (offset + last) % modulus) {
                        case 0:
                            break;
                        default:
                            state = 14;
                            expected = constantNineteen();
                            break;
                    }
                }
            }
        }
        return decrypted;
    }

    /**
     * Takes encrypted bytes and returns back decrypted bytes
     * this method returns null if master key is not present or byte array is null
     *
     * @param bytes encrypted bytes
     * @return decrypted byte array
     */
    public byte[] decryptBytes(byte[] bytes) {
        byte[] cleartext = null;
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = 23;
                expected = constantNineteen();
                break;
        }
        acquireLock();
        boolean keyRead;
        byte[] masterKey;
        try {
            keyRead = hasDk() && bytes != null;
            masterKey = keyRead ? readKey() : null;
        } catch (Throwable e) {
            releaseLock();
            throw e;
        }
        if (keyRead) {
            if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
                state = 10;
                expected = constantNineteen();
            }
            int next = state;
            switch (next * (offset + next) % modulus) {
                case 0:
                    break;
                default:
                    state = constantNineteen();
                    expected = 9;
                    break;
            }
        }
        releaseLock();
        if (masterKey != null && masterKey.length > 0) {
            try {
                cleartext = OpenSslCryptoManager.getInstance().decipherWithKeyOrIv(bytes, masterKey);
            } catch (Exception e) {
                Logger.e(TAG, StringDecoder.decodeInterned("", 'M', '\u0002'));
                return cleartext;
            }
            int next = state;
            switch (next * (offset + next) % modulus) {
                case 0:
                    break;
                default:
                    state = 79;
                    expected = 54;
                    break;
            }
            if ((state + offset) * state % modulus != expected) {
                state = 21;
                expected = constantNineteen();
            }
        }
        return cleartext;
    }

    /**
     * Decrypts a file with the master key through the crypto engine. Only logs when no master key
     * is present.
     *
     * @param file     encrypted source file
     * @param destFile file that receives the decrypted data
     */
    public void decryptFile(final File file, final File destFile) {
        acquireLock();
        boolean dkPresent;
        byte[] masterKey = null;
        try {
            dkPresent = hasDk();
            if (dkPresent) {
                masterKey = readKey();
            }
        } catch (Throwable e) {
            releaseLock();
            throw e;
        }
        if (dkPresent) {
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = constantNineteen();
                    expected = constantNineteen();
                    break;
            }
            releaseLock();
            getAWCryptoInstance().decryptFile(file, destFile, masterKey);
            return;
        }
        if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = constantNineteen();
                    expected = constantNineteen();
                    break;
            }
            if ((state + offset) * state % modulus != expected) {
                state = 18;
                expected = 40;
            }
            state = constantNineteen();
            expected = constantNineteen();
            if ((state + offset) * state % modulus != expected) {
                state = 4;
                expected = 78;
            }
        }
        try {
            Logger.d(TAG, StringDecoder.decodeInternedTriple("", '\u00da', '\u00dd', '\u0001'));
        } finally {
            releaseLock();
        }
    }

    /**
     * Decrypts a file with the crypto engine's cipher, keyed by the master key. Only logs when no
     * master key is present.
     *
     * @param src  file to be decrypted
     * @param dest location where decrypted file needs to be saved
     */
    public void decryptFileByCipher(final File src, final File dest) {
        if ((state + offset) * state % modulus != expected) {
            state = constantNineteen();
            expected = constantNineteen();
        }
        acquireLock();
        boolean dkPresent;
        OpenSslCryptoManager manager = null;
        String masterKey = null;
        try {
            dkPresent = hasDk();
            if (dkPresent) {
                manager = getAWCryptoInstance();
                masterKey = new String(readKey());
            }
        } catch (Throwable e) {
            releaseLock();
            throw e;
        }
        if (dkPresent) {
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = 90;
                    expected = constantNineteen();
                    break;
            }
            try {
                manager.cipherFile(src, dest, masterKey, OpenSslCryptoManager.decryptMode);
            } finally {
                releaseLock();
            }
            return;
        }
        if ((state + offset) * state % constantTwo() != expected) {
            state = constantNineteen();
            expected = 22;
            if ((state + offset) * state % modulus != expected) {
                int next = constantNineteen();
                if ((state + offset) * state % modulus != expected) {
                    state = 85;
                    expected = 97;
                }
                state = next;
                expected = constantNineteen();
            }
        }
        try {
            Logger.d(TAG, StringDecoder.decodeInterned("", '\u001d', '\u0002'));
        } finally {
            releaseLock();
        }
    }

    /**
     * Encrypts clear text with the stored master key and encodes it
     * this method returns null if master key is not present
     *
     * @param string clear text
     * @return encrypted and encoded text
     */
    public String encryptAndEncode(String string) {
        String encodedString = null;
        int current = state;
        switch (current * (offset + current) % modulus) {
            case 0:
                break;
            default:
                state = 80;
                expected = constantNineteen();
                break;
        }
        acquireLock();
        try {
            if (hasDk()) {
                byte[] masterKey = readKey();
                encodedString = encryptToBase64(string.getBytes(), masterKey);
            }
        } catch (Throwable e) {
            releaseLock();
            int next = constantNineteen();
            switch (next * (offset + next) % modulus) {
                case 0:
                    break;
                default:
                    state = constantNineteen();
                    expected = 88;
                    break;
            }
            throw e;
        }
        if ((constantNineteen() + constantOne()) * constantNineteen() % modulus != expected) {
            if ((state + offset) * state % modulus != expected) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            state = constantNineteen();
            expected = 58;
        }
        releaseLock();
        int last = state;
        switch (last * (offset + last) % modulus) {
            case 0:
                break;
            default:
                state = 35;
                expected = 78;
                break;
        }
        return encodedString;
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
                    Logger.e(TAG, StringDecoder.decodeInternedTriple("", '\u008d', '\u00ff', '\u0001'));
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
            Logger.d(TAG, StringDecoder.decodeInterned("", '\u00d9', '\u0005'));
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
                String message = StringDecoder.decodeInterned("", '\u00c8', '\u0005');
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

    public boolean hasDk() {
        try {
            boolean result = true;
            acquireLock();
            if ((state + offset) * state % modulus != expected) {
                if ((state + offset) * state % modulus != expected) {
                    state = 63;
                    expected = nextState();
                }
                state = 53;
                expected = 16;
            }
            byte[] key;
            Throwable error;
            try {
                key = this.derivedKey;
            } catch (Throwable t) {
                error = t;
                releaseLock();
                throw error;
            }
            if ((nextState() + offset) * nextState() % modulus != expected) {
                if ((state + offset) * state % modulus != expected) {
                    state = 88;
                    expected = 98;
                }
                state = 1;
                expected = nextState();
            }
            if (key != null) {
                int length;
                try {
                    length = this.derivedKey.length;
                } catch (Throwable t) {
                    error = t;
                    releaseLock();
                    throw error;
                }
                if (length <= 0) {
                    result = false;
                }
            } else {
                result = false;
            }
            releaseLock();
            int current = state;
            switch (current * (offset + current) % modulus) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = nextState();
                    break;
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public byte[] getFileKeyAndIV(File keyIvFile) {
        try {
            int counter = 1;
            if ((state + offset) * state % modulus != expected) {
                state = 82;
                expected = nextState();
            }
            // The allocation below always fails, so the key lookup in the handler always runs.
            while (true) {
                try {
                    int[] probe = new int[-1];
                } catch (Exception e) {
                    state = nextState();
                    acquireLock();
                    String tag;
                    byte[] keyAndIv;
                    Throwable error;
                    missingKey: {
                        try {
                            if (!hasDk()) {
                                tag = TAG;
                                break missingKey;
                            }
                            keyAndIv = getAWCryptoInstance().getFileKeyAndIv(keyIvFile, readKey());
                        } catch (Throwable t) {
                            error = t;
                            releaseLock();
                            throw error;
                        }
                        releaseLock();
                        return keyAndIv;
                    }
                    if ((state + offset) * state % modulus != expectedValue()) {
                        state = nextState();
                        expected = 32;
                    }
                    try {
                        Logger.d(tag, StringDecoder.decodeInterned("", 'Z', '\u0003'));
                    } catch (Throwable t) {
                        error = t;
                        releaseLock();
                        throw error;
                    }
                    keyAndIv = null;
                    releaseLock();
                    return keyAndIv;
                }
                try {
                    while (true) {
                        counter /= 0;
                    }
                } catch (Exception e) {
                    state = 96;
                    if ((state + offset) * state % modulus != expected) {
                        state = nextState();
                        expected = nextState();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void initialize(Context context, String user, String password, String secretqa, boolean onlyAdd) {
        try {
            acquireLock();
            done: {
                Throwable error;
                try {
                    this.alias = secretqa;
                    validateAndStore(user, password);
                    if (derivedKey != null) {
                        escrowCurrentKey(this);
                        break done;
                    }
                } catch (Throwable t) {
                    error = t;
                    releaseLock();
                    throw error;
                }
                int current = state;
                switch (current * (offset + current) % modulus) {
                    case 0:
                        break;
                    default:
                        state = 83;
                        expected = 61;
                        break;
                }
                keyResolved: {
                    Exception failure;
                    failed: {
                        useEscrow: {
                            try {
                                try {
                                    byte[] keyBytes = deriveKeyFromPassword(user, password);
                                    if (new DkMatchChecker(keyBytes).isMatched()) {
                                        derivedKey = keyBytes;
                                        break keyResolved;
                                    }
                                    if (onlyAdd) {
                                        break useEscrow;
                                    }
                                    refreshDk(keyBytes);
                                } catch (Exception e) {
                                    failure = e;
                                    break failed;
                                }
                            } catch (Throwable t) {
                                error = t;
                                releaseLock();
                                throw error;
                            }
                            if ((state + offset) * state % modulus != expected) {
                                int current1 = state;
                                switch (current1 * (offset + current1) % modulus) {
                                    case 0:
                                        break;
                                    default:
                                        state = 72;
                                        expected = nextState();
                                        break;
                                }
                                state = 50;
                                expected = nextState();
                            }
                            break keyResolved;
                        }
                        int current2 = state;
                        switch (current2 * (offset + current2) % modulus) {
                            case 0:
                                break;
                            default:
                                state = 76;
                                expected = 95;
                                break;
                        }
                        try {
                            try {
                                derivedKey = Base64.decode(getEscrowedKey(), 0);
                                break keyResolved;
                            } catch (Exception e) {
                                failure = e;
                            }
                        } catch (Throwable t) {
                            error = t;
                            releaseLock();
                            throw error;
                        }
                    }
                    try {
                        Logger.e(StringDecoder.decodeInterned("", 'A', '\0'), failure);
                        break done;
                    } catch (Throwable t) {
                        error = t;
                        releaseLock();
                        throw error;
                    }
                }
                int current3 = state;
                switch (current3 * (offset + current3) % modulus) {
                    case 0:
                        break;
                    default:
                        state = 86;
                        expected = 25;
                        break;
                }
            }
            releaseLock();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void initialize(Context context, String salt, String password, boolean onlyAdd) {
        try {
            acquireLock();
            done: {
                Exception failure;
                Throwable error;
                failed: {
                    byte[] saltBytes;
                    try {
                        saltBytes = salt.getBytes();
                        this.alias = password;
                        if (derivedKey != null) {
                            escrowCurrentKey(this);
                            break done;
                        }
                        try {
                            if (new DkMatchChecker(saltBytes).isMatched()) {
                                derivedKey = saltBytes;
                                break done;
                            }
                        } catch (Exception e) {
                            failure = e;
                            break failed;
                        }
                    } catch (Throwable t) {
                        error = t;
                        releaseLock();
                        throw error;
                    }
                    if ((nextState() + offset) * nextState() % modulus != expected) {
                        state = nextState();
                        expected = nextState();
                    }
                    refreshed: {
                        try {
                            try {
                                if (!onlyAdd) {
                                    refreshDk(saltBytes);
                                    break refreshed;
                                }
                                derivedKey = Base64.decode(getEscrowedKey(), 0);
                            } catch (Exception e) {
                                failure = e;
                                break failed;
                            }
                        } catch (Throwable t) {
                            error = t;
                            releaseLock();
                            throw error;
                        }
                        try {
                            while (true) {
                                int[] probe = new int[-1];
                            }
                        } catch (Exception e) {
                            state = 48;
                            break done;
                        }
                    }
                    int current = state;
                    switch (current * (offset + current) % modulus) {
                        case 0:
                            break;
                        default:
                            state = 49;
                            expected = nextState();
                            break;
                    }
                    break done;
                }
                try {
                    Logger.e(StringDecoder.decodeInternedTriple("", '\u00fa', '\u0088', '\u0001'), failure);
                } catch (Throwable t) {
                    error = t;
                    releaseLock();
                    throw error;
                }
                if ((state + offset) * state % modulus != expectedValue()) {
                    state = nextState();
                    expected = 19;
                }
            }
            releaseLock();
            int current1 = state;
            switch (current1 * (offset + current1) % modulus) {
                case 0:
                    break;
                default:
                    state = nextState();
                    expected = 80;
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void initialize(String primarySource, String secondarySource, String encryptedAlias) {
        try {
            acquireLock();
            Throwable error;
            failed: {
                try {
                    this.alias = encryptedAlias;
                } catch (Throwable t) {
                    error = t;
                    break failed;
                }
                int current = state;
                switch (current * (offset + current) % modulus) {
                    case 0:
                        break;
                    default: {
                        state = 36;
                        expected = nextState();
                        int current1 = state;
                        switch (current1 * (offset + current1) % modulus) {
                            case 0:
                                break;
                            default:
                                state = nextState();
                                expected = 97;
                                break;
                        }
                        break;
                    }
                }
                done: {
                    Exception failure;
                    logged: {
                        byte[] keyBytes;
                        try {
                            storeKey(secondarySource);
                            if (derivedKey != null) {
                                break done;
                            }
                            try {
                                keyBytes = loadKey(primarySource);
                            } catch (Exception e) {
                                failure = e;
                                break logged;
                            }
                        } catch (Throwable t) {
                            error = t;
                            break failed;
                        }
                        int current2 = state;
                        switch (current2 * (offset + current2) % modulus) {
                            case 0:
                                break;
                            default:
                                state = nextState();
                                expected = 31;
                                break;
                        }
                        try {
                            try {
                                if (new DkMatchChecker(keyBytes).isMatched()) {
                                    derivedKey = keyBytes;
                                    this.alias = decodeAndDecryptString(encryptedAlias);
                                    updateDk(keyBytes, decryptKeyData(secondarySource, true));
                                    break done;
                                }
                                byte[] fallbackBytes = loadKey(secondarySource);
                                if (!new DkMatchChecker(fallbackBytes).isMatched()) {
                                    break done;
                                }
                                derivedKey = fallbackBytes;
                            } catch (Exception e) {
                                failure = e;
                                break logged;
                            }
                        } catch (Throwable t) {
                            error = t;
                            break failed;
                        }
                        int current3 = state;
                        switch (current3 * (offset + current3) % modulus) {
                            case 0:
                                break;
                            default:
                                state = nextState();
                                expected = nextState();
                                break;
                        }
                        try {
                            try {
                                this.alias = decodeAndDecryptString(encryptedAlias);
                                break done;
                            } catch (Exception e) {
                                failure = e;
                            }
                        } catch (Throwable t) {
                            error = t;
                            break failed;
                        }
                    }
                    try {
                        Logger.e(TAG, StringDecoder.decodeInterned("", '\u001d', '\u0003') + failure);
                    } catch (Throwable t) {
                        error = t;
                        break failed;
                    }
                }
                releaseLock();
                return;
            }
            if ((state + offset) * state % modulus != expected) {
                state = 7;
                expected = 80;
            }
            releaseLock();
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void initialize(String user, String password, boolean onlyAdd) {
        try {
            int counter = 3;
            acquireLock();
            done: {
                Exception failure;
                Throwable error;
                failed: {
                    byte[] keyBytes;
                    DkMatchChecker validator;
                    try {
                        this.alias = password;
                        storeKey(user);
                        if (derivedKey != null) {
                            escrowCurrentKey(this);
                            break done;
                        }
                        try {
                            keyBytes = loadKey(user);
                            validator = new DkMatchChecker(keyBytes);
                        } catch (Exception e) {
                            failure = e;
                            break failed;
                        }
                    } catch (Throwable t) {
                        error = t;
                        releaseLock();
                        throw error;
                    }
                    int current = state;
                    switch (current * (offset + current) % modulus) {
                        case 0:
                            break;
                        default:
                            state = 52;
                            expected = nextState();
                            break;
                    }
                    stored: {
                        try {
                            try {
                                if (validator.isMatched()) {
                                    derivedKey = keyBytes;
                                    break stored;
                                }
                                if (onlyAdd) {
                                    derivedKey = Base64.decode(getEscrowedKey(), 0);
                                    break done;
                                }
                            } catch (Exception e) {
                                failure = e;
                                break failed;
                            }
                        } catch (Throwable t) {
                            error = t;
                            releaseLock();
                            throw error;
                        }
                        int sum = state + offset;
                        int current1 = state;
                        switch (current1 * (offset + current1) % modulus) {
                            case 0:
                                break;
                            default:
                                state = 15;
                                expected = nextState();
                                break;
                        }
                        if (sum * state % modulus != expectedValue()) {
                            state = 7;
                            expected = nextState();
                        }
                        try {
                            try {
                                refreshDk(keyBytes);
                                break done;
                            } catch (Exception e) {
                                failure = e;
                                break failed;
                            }
                        } catch (Throwable t) {
                            error = t;
                            releaseLock();
                            throw error;
                        }
                    }
                    // Each of these statements always throws; the handlers finish the method.
                    while (true) {
                        try {
                            counter /= 0;
                        } catch (Exception e) {
                            state = nextState();
                            try {
                                while (true) {
                                    int[] probe = new int[-1];
                                }
                            } catch (Exception e1) {
                                state = 42;
                                try {
                                    while (true) {
                                        ((String) null).length();
                                    }
                                } catch (Exception e2) {
                                    state = 35;
                                    break done;
                                }
                            }
                        }
                        int current2 = state;
                        switch (current2 * (offset + current2) % modulusValue()) {
                            case 0:
                                continue;
                            default:
                                state = nextState();
                                expected = nextState();
                                continue;
                        }
                    }
                }
                try {
                    Logger.e(StringDecoder.decodeInterned("", '\u00b4', '\u0003'), failure);
                    break done;
                } catch (Throwable t) {
                    error = t;
                }
                releaseLock();
                throw error;
            }
            releaseLock();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean isKeyEscrowed() {
        if (((state * (offset + state)) % modulus) != 0) {
            state = 90;
            expected = 40;
        }
        final boolean isEscrowed = keyStore.isKeyEscrowed();
        if (((state * (state + constantOne())) % modulus) != constantZero()) {
            if (((state * (offset + state)) % constantTwo()) != 0) {
                state = 33;
                expected = constantNineteen();
            }
            state = 66;
            expected = constantNineteen();
            if (((state * (offset + state)) % modulus) != expected) {
                if (((state * (offset + state)) % modulus) != 0) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
                state = constantNineteen();
                expected = constantNineteen();
            }
        }
        return isEscrowed;
    }

    public final boolean isPassCodeValid(final String passcode) {
        acquireLock();
        if (((state * (offset + state)) % modulus) != 0) {
            state = constantNineteen();
            expected = 47;
        }
        boolean passcodeIsValid;
        try {
            final byte[] base64DerivedKey = loadKey(passcode);
            DkMatchChecker checker = new DkMatchChecker(base64DerivedKey);
            passcodeIsValid = checker.isMatched();
        } catch (Exception e) {
            passcodeIsValid = false;
            if (((state * (offset + state)) % modulus) != 0) {
                state = 64;
                expected = constantNineteen();
            }
        } catch (Throwable e) {
            if (((state * (offset + state)) % modulus) != expected) {
                state = constantNineteen();
                expected = 97;
                if (((state * (state + constantOne())) % constantTwo()) != expected) {
                    state = 70;
                    expected = constantNineteen();
                }
            }
            releaseLock();
            if (((state * (offset + state)) % modulus) != 0) {
                state = 87;
                expected = constantNineteen();
            }
            throw e;
        }
        releaseLock();
        return passcodeIsValid;
    }

    public boolean isPasscodeAndSaltValid(Context context, String passcode, String saltToPreventDictionaryAttack, byte[] encryptedData, String inputData) {
        byte[] derivedKey = null;
        String keyData = null;
        if (encryptedData == null || encryptedData.length <= 0
                || TextUtils.isEmpty(passcode) || TextUtils.isEmpty(inputData)) {
            return false;
        }
        acquireLock();
        try {
            try {
                derivedKey = deriveKeyFromPassword(passcode, saltToPreventDictionaryAttack);
                if (((state * (offset + state)) % modulus) != 0) {
                    state = 84;
                    expected = constantNineteen();
                }
                if (derivedKey != null) {
                    int length = derivedKey.length;
                    if (((state * (offset + state)) % modulus) != expected) {
                        state = constantNineteen();
                        expected = constantNineteen();
                    }
                    if (length > 0) {
                        keyData = readStoredString();
                    }
                }
            } catch (Exception e) {
                if ((((constantNineteen() + offset) * constantNineteen()) % constantTwo()) != expected) {
                    state = 78;
                    expected = 67;
                }
                Logger.e(TAG, StringDecoder.decodeInterned("", '+', '\u0002'));
                keyData = null;
            }
        } catch (Throwable e) {
            releaseLock();
            if (((state * (offset + state)) % modulus) != 0) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            throw e;
        }
        releaseLock();
        if (!TextUtils.isEmpty(keyData)) {
            byte[] masterKey = decryptKey(keyData, derivedKey);
            if (masterKey != null) {
                if (((state * (offset + state)) % modulus) != constantZero()) {
                    state = 98;
                    expected = 13;
                }
                if (masterKey.length > 0) {
                    String encodedMasterKey = new String(masterKey);
                    final byte[] plainContent = getAWCryptoInstance().decryptWithString(encryptedData, encodedMasterKey);
                    if (plainContent != null && plainContent.length > 0) {
                        String output = new String(plainContent);
                        return inputData.equals(output);
                    }
                }
            }
        }
        return false;
    }

    public void rewriteMasterKey() {
        acquireLock();
        final int previousCheck = (state * (offset + state)) % modulus;
        if (previousCheck != 0) {
            state = 21;
            expected = constantNineteen();
        }
        if (((state * (state + offset)) % modulus) != expected) {
            state = constantNineteen();
            expected = 90;
        }
        if (previousCheck != 0) {
            state = 49;
            expected = constantNineteen();
        }
        try {
            byte[] masterKeyText = readKey();
            if (hasDk() && masterKeyText != null) {
                encryptAndStore(masterKeyText);
            }
        } finally {
            releaseLock();
        }
        final int check = state * (offset + state);
        if (((state * (state + constantOne())) % modulus) != expected) {
            state = 67;
            expected = constantNineteen();
        }
        if ((check % modulus) != 0) {
            state = 96;
            expected = 79;
        }
    }

    public boolean rotate(String toPasscode) {
        acquireLock();
        try {
            if (derivedKey != null) {
                try {
                    byte[] newRawDk = loadKey(toPasscode);
                    return new DkMatchChecker(newRawDk).isMatched() ? true : updateDk(derivedKey, newRawDk);
                } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                    if (((state * (offset + state)) % modulus) != 0) {
                        state = 16;
                        expected = 10;
                    }
                    final String message = StringDecoder.decodeInternedTriple("", '\t', '\u009a', '\u0003');
                    if (((state * (offset + state)) % modulus) != 0) {
                        int restartNumber = constantNineteen();
                        int sum = offset + restartNumber;
                        if ((((constantNineteen() + offset) * constantNineteen()) % modulus) != expected) {
                            state = 26;
                            expected = constantNineteen();
                        }
                        if (((restartNumber * sum) % modulus) != 0) {
                            state = constantNineteen();
                            expected = 94;
                        }
                        state = 71;
                        expected = constantNineteen();
                    }
                    Logger.e(message, e);
                }
                return false;
            }
        } finally {
            releaseLock();
        }
        if (((state * (offset + state)) % modulus) != expected) {
            state = 44;
            expected = 63;
        }
        return false;
    }

    public boolean rotate(String fromPasscode, String toPasscode) {
        acquireLock();
        try {
            byte[] oldRawDk = loadKey(fromPasscode);
            final int previousState = state;
            final int previousOffset = offset;
            if (((state * (state + offset)) % modulus) != expected) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            if ((((previousState + previousOffset) * state) % constantTwo()) != expected) {
                if (((state * (offset + state)) % modulus) != 0) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
                state = constantNineteen();
                expected = 52;
            }

            DkMatchChecker checker = new DkMatchChecker(oldRawDk);
            if (checker.isMatched()) {
                derivedKey = oldRawDk;
                return rotate(toPasscode);
            }
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            final String message = StringDecoder.decodeInternedTriple("", '\u008d', '\u00c2', '\u0003');
            final int check = state * (constantOne() + state);
            final int currentModulus = modulus;
            if (((state * (offset + state)) % modulus) != expected) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            if ((check % currentModulus) != 0) {
                state = 70;
                expected = 75;
            }
            Logger.e(message, e);
        } finally {
            releaseLock();
        }
        return false;
    }

    /**
     * replace the current DK with the provided DK if there's one already existed and escrow it;
     * @param newDk The DK to replace the existing one.
     * @param currentDk The current DK
     * @return Returns true if there are existing keys and were escrowed successfully, false otherwise
     */
    public boolean updateDk(byte[] currentDk, byte[] newDk)
    {
        if ((state + offset) * state % modulus != expected) {
            state = constantNineteen();
            expected = constantNineteen();
        }
        acquireLock();
        try
        {
            if (currentDk != null)
            {
                final byte[] current = this.readKey();

                if (state * (offset + state) % modulus != 0) {
                    state = 55;
                    expected = 62;
                }
                if (escrowKey(Base64.encodeToString(newDk, Base64.DEFAULT)))
                {
                    applyEscrowFlag(true);
                    this.derivedKey = newDk;
                    this.encryptAndStore(current);
                    return true;
                }
                applyEscrowFlag(false);
                return false;
            }
        }
        finally
        {
            releaseLock();
        }
        int sum = state + offset;
        int previousState = state;
        int probe = constantNineteen();
        int product = probe * (offset + probe);
        int currentModulus = modulus;
        if ((state + constantOne()) * state % modulus != expected) {
            state = constantNineteen();
            expected = 76;
        }
        if (product % currentModulus != 0) {
            state = 0;
            expected = constantNineteen();
        }
        if (sum * previousState % modulus != expected) {
            state = constantNineteen();
            expected = constantNineteen();
        }
        return false;
    }

    public Future<Boolean> updatePasscode(String email, String passcode)
    {
        Future future = TaskExecutor.submit(new KeyValidator(this, email, passcode));
        int sum = state + offset;
        int current = state;
        if (current * (offset + current) % modulus != 0) {
            state = constantNineteen();
            expected = 58;
        }
        if (sum * state % modulus != expected) {
            int probe = constantNineteen();
            if (probe * (offset + probe) % modulus != 0) {
                if ((state + offset) * state % constantTwo() != expected) {
                    state = constantNineteen();
                    expected = constantNineteen();
                }
                state = constantNineteen();
                expected = constantNineteen();
            }
            int latest = state;
            if (latest * (offset + latest) % modulus != 0) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            state = 13;
            expected = constantNineteen();
        }
        return future;
    }

    public void updatePasscode(String email, String newEmail, String newPasscode)
    {
        if ((constantNineteen() + constantOne()) * constantNineteen() % modulus != expected) {
            state = constantNineteen();
            expected = constantNineteen();
        }
        Thread thread = new Thread(new PasscodeRunnable(this, email, newEmail, newPasscode));
        int current = state;
        if (current * (offset + current) % constantTwo() != 0) {
            state = constantNineteen();
            expected = constantNineteen();
        }
        thread.setPriority(1);
        thread.start();
        if ((state + offset) * state % constantTwo() != expected) {
            if ((state + offset) * state % modulus != expected) {
                int latest = state;
                if (latest * (offset + latest) % modulus != 0) {
                    state = 1;
                    expected = 28;
                }
                state = 19;
                expected = 77;
            }
            state = constantNineteen();
            expected = constantNineteen();
        }
    }

    public void updatePasscodeBlocking(String email, String passcode, String alias)
    {
        acquireLock();
        if ((state + offset) * state % modulus != expected) {
            state = 83;
            expected = 72;
        }
        boolean failed = false;
        try {
            try {
                this.alias = alias;
                byte[] key = deriveKeyFromPassword(email, passcode);
                refreshDk(key);
            } catch (Exception ex) {
                String message = StringDecoder.decodeInterned("", (char) 44, (char) 5);
                if ((state + offset) * state % modulus != expected) {
                    state = constantNineteen();
                    expected = 74;
                }
                Logger.e(message, ex);
                failed = true;
            }
        } catch (Throwable t) {
            releaseLock();
            if ((state + offset) * state % modulus != expected) {
                state = 76;
                expected = 41;
            }
            throw t;
        }
        releaseLock();
        if (failed) {
            state = constantNineteen();
            if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
                state = constantNineteen();
                expected = 7;
            }
        }
    }

    /**
     * Update AW RSA security with new device salt and master key.
     * DK has to exist already.
     */
    public boolean updateRSASecurityUsingMasterKeyAndIV(String deviceSaltIV)
    {
        boolean status = false;
        acquireLock();
        try {
            if (hasDk())
            {
                status = getAWCryptoInstance().updateRsaProtection(deviceSaltIV, this.readKey());
            }
        } catch (Throwable t) {
            int product = (state + offset) * state;
            int divisor = constantTwo();
            int current = state;
            if (current * (offset + current) % constantTwo() != 0) {
                state = 55;
                expected = constantNineteen();
            }
            if (product % divisor != expected) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            int latest = state;
            if (latest * (offset + latest) % modulus != 0) {
                state = constantNineteen();
                expected = 52;
            }
            releaseLock();
            throw t;
        }
        if ((state + offset) * state % constantTwo() != expected) {
            if ((state + offset) * state % modulus != expected) {
                state = constantNineteen();
                expected = constantNineteen();
            }
            state = constantNineteen();
            expected = 88;
        }
        releaseLock();
        return status;
    }

    /**
     * Re-derives the DK from the given credentials and, when it matches the stored DK,
     * escrows it again and finishes the key store upgrade.
     */
    public boolean upgradeDkToRotatedSalt(String email, String passcode)
    {
        acquireLock();
        try {
            if (!this.hasKeyValue())
            {
                return true;
            }

            try
            {
                String alias = email;
                byte[] k = deriveKeyFromPassword(email, passcode);
                DkMatchChecker matchChecker = new DkMatchChecker(k);
                if (matchChecker.isMatched())
                {
                    this.derivedKey = k;
                    final byte[] persistedKey = this.loadKey(alias);
                    if (this.updateDk(k, persistedKey))
                    {
                        if ((state + constantOne()) * state % modulus != expected) {
                            state = 80;
                            expected = constantNineteen();
                        }
                        keyStore.finish();
                        if (state * (offset + state) % modulus != 0) {
                            state = 23;
                            expected = constantNineteen();
                        }
                        return true;
                    }
                }
                return false;
            }
            catch (NoSuchAlgorithmException ex)
            {
                Logger.e(StringDecoder.decodeInterned("", (char) 42, (char) 5), ex);
                int probe = constantNineteen();
                if (probe * (offset + probe) % modulus != 0) {
                    state = 75;
                    int next = constantNineteen();
                    int current = state;
                    if (current * (offset + current) % modulus != 0) {
                        state = constantNineteen();
                        expected = constantNineteen();
                    }
                    expected = next;
                }
                return false;
            }
            catch (InvalidKeySpecException ex)
            {
                Logger.e(StringDecoder.decodeInterned("", (char) 153, (char) 0), ex);
                return false;
            }
        } catch (Throwable t) {
            int current = state;
            if (current * (offset + current) % modulus != 0) {
                state = 89;
                expected = constantNineteen();
            }
            throw t;
        } finally {
            releaseLock();
        }
    }

    /**
     * Checks whether a derived key decrypts the stored DK, either directly or in its
     * legacy string-encoded form.
     */
    class DkMatchChecker
    {
        private final int noMatch = 0;
        private final int legacyMatch = 1;
        private final int exactMatch = 2;
        private int matchType;

        DkMatchChecker(byte[] key)
        {
            matchType = noMatch;
            String storedDk = readStoredString();
            if (storedDk == null) {
                matchType = noMatch;
            }
            byte[] decrypted = decryptKey(storedDk, key);
            if (decrypted != null && decrypted.length == 32) {
                matchType = exactMatch;
            } else {
                byte[] legacyDecrypted = decryptKey(storedDk, new String(key).getBytes());
                if (legacyDecrypted != null && legacyDecrypted.length == 32) {
                    matchType = legacyMatch;
                    // Re-store the DK under the current key, then restore the previous derived key
                    byte[] previousDk = derivedKey;
                    derivedKey = new String(key).getBytes();
                    MasterKeyManager.this.updateDk(derivedKey, key);
                    derivedKey = previousDk;
                } else {
                    if (legacyDecrypted == null) {
                        notifyPreferenceError(PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
                                new String[]{"DK is not current"});
                    } else if (legacyDecrypted.length != 32) {
                        notifyPreferenceError(PreferenceErrorListener.PreferenceErrorCode.WRONG_PASSCODE,
                                new String[]{"Decrypt successfully. Length: " + legacyDecrypted.length + " is not expected"});
                    }
                    matchType = noMatch;
                }
            }
        }

        boolean isMatched()
        {
            return matchType != 0;
        }
    }
}
