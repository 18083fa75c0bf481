package com.lanrilor.crypto;

import android.content.Context;
import android.text.TextUtils;
import com.lanrilor.util.Logger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import app.keys.StringDecoder;

public abstract class MasterKeyManager {

    private static final String TAG;

    private CryptoEngine keyStore;
    private final byte keyType;
    public static int offset;
    private byte[] derivedKey;
    protected String alias;
    public static int state;
    public static int modulus = 2;
    public static int expected;

    private static class EscrowTask implements Runnable {
        private final MasterKeyManager manager;

        EscrowTask(final MasterKeyManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            manager.acquireLock();
            try {
                if (manager.hasDk()) {
                    boolean escrowed = manager.escrowKey();
                    manager.setKeyEscrowed(escrowed);
                }
            } finally {
                manager.releaseLock();
            }

        }
    }

    public boolean isKeyEscrowed() {
        if (((state * (offset + state)) % modulus) != 0) {
            state = 90;
            expected = 40;
        }
        final boolean isEscrowed = keyStore.isEscrowed();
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
                        keyData = readStoredKeyData();
                    }
                }
            } catch (Exception e) {
                if ((((constantNineteen() + offset) * constantNineteen()) % constantTwo()) != expected) {
                    state = 78;
                    expected = 67;
                }
                Logger.e(TAG, StringDecoder.decodeString("", '+', '\u0002'));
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
                    final byte[] plainContent = getAWCryptoInstance().createEnvelopedCmsFromString(encryptedData, encodedMasterKey);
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
                decryptAndStore(masterKeyText);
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
                    final String message = StringDecoder.decodeString("", '\t', '\u009a', '\u0003');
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
            final String message = StringDecoder.decodeString("", '\u008d', '\u00c2', '\u0003');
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
}
