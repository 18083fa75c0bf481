package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import app.keys.StringDecoder;
import com.lanrilor.executor.TaskExecutor;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.Logger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.Future;

public abstract class MasterKeyManager
{
    private static final String TAG;
    private final byte keyType;
    protected String alias;
    private byte[] derivedKey;
    private CryptoEngine keyStore;
    private static Context appContext;

    public static int state;
    public static int expected;
    public static int offset;
    public static int modulus = 2;

    public interface LockedAction<T> {
        T apply(MasterKeyManager manager);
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
                    this.decryptAndStore(current);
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
            String storedDk = loadEncryptedDk();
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
            try {
                if (manager.hasDk())
                {
                    boolean status = manager.escrowKey();
                    manager.applyEscrowFlag(status);
                }
            } finally {
                manager.releaseLock();
            }
        }
    }
}
