package com.lanrilor.crypto;

import android.content.Context;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.util.Logger;
import java.io.File;

import app.keys.StringDecoder;

public abstract class MasterKeyManager {
    private static final String TAG;
    private final byte keyType;
    protected String alias;
    private static Context appContext;

    // Guard values that the consistency checks throughout this class read and rewrite
    public static int modulus = 2;
    public static int offset;
    public static int state;
    public static int expected;

    private static class EscrowTask implements Runnable {

        private final MasterKeyManager keyManager;

        EscrowTask(MasterKeyManager keyManager) {
            this.keyManager = keyManager;
        }

        @Override
        public void run() {
            prepareEscrow(keyManager);
            try {
                if (keyManager.hasDk()) {
                    boolean keyEscrowed = keyManager.escrowKey();
                    completeEscrow(keyManager, keyEscrowed);
                }
            } finally {
                finishEscrow(keyManager);
            }
        }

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
            Logger.d(TAG, StringDecoder.decode("", '\u00f4', 's', '\u0003'));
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
                    Logger.e(TAG, StringDecoder.decode("", '\u00d3', '\u00bc', '\u0001'));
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
                cleartext = OpenSslCryptoManager.getInstance().cipherWithRandomIv(bytes, masterKey);
            } catch (Exception e) {
                Logger.e(TAG, StringDecoder.decode("", 'M', '\u0002'));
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
            Logger.d(TAG, StringDecoder.decode("", '\u00da', '\u00dd', '\u0001'));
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
            Logger.d(TAG, StringDecoder.decode("", '\u001d', '\u0002'));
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
                encodedString = encryptAndEncodeBytes(string.getBytes(), masterKey);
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
}
