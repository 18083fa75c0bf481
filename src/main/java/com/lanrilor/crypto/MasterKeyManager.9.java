package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import com.lanrilor.util.Logger;
import java.io.File;

import app.keys.StringDecoder;

/**
 * Holds the derived key and guards every access to it with the manager's lock.
 */
public abstract class MasterKeyManager {

    private static final String TAG;
    // Counters that are only read and written by the obfuscated control flow.
    public static int state = 0;
    public static int modulus = 2;
    public static int offset;
    public static int expected = 0;

    protected String alias;
    private byte[] derivedKey;
    private final byte flags;
    private KeyStorage keyStorage;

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
                    if ((state + offset) * state % modulus != expectedState()) {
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
                                    if (new KeyValidator(keyBytes).isValid()) {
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
                            if (new KeyValidator(saltBytes).isValid()) {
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
                    Logger.e(StringDecoder.decodeInternedShifted("", '\u00fa', '\u0088', '\u0001'), failure);
                } catch (Throwable t) {
                    error = t;
                    releaseLock();
                    throw error;
                }
                if ((state + offset) * state % modulus != expectedState()) {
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
                                if (new KeyValidator(keyBytes).isValid()) {
                                    derivedKey = keyBytes;
                                    this.alias = decodeAndDecryptString(encryptedAlias);
                                    updateDk(keyBytes, decryptKeyData(secondarySource, true));
                                    break done;
                                }
                                byte[] fallbackBytes = loadKey(secondarySource);
                                if (!new KeyValidator(fallbackBytes).isValid()) {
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
                    KeyValidator validator;
                    try {
                        this.alias = password;
                        storeKey(user);
                        if (derivedKey != null) {
                            escrowCurrentKey(this);
                            break done;
                        }
                        try {
                            keyBytes = loadKey(user);
                            validator = new KeyValidator(keyBytes);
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
                                if (validator.isValid()) {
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
                        if (sum * state % modulus != expectedState()) {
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
                        switch (current2 * (offset + current2) % stateModulus()) {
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

    /**
     * Escrows the current key while holding the manager's lock.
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
                    manager.onEscrowResult(escrowed);
                }
            } finally {
                manager.releaseLock();
            }
        }
    }
}
