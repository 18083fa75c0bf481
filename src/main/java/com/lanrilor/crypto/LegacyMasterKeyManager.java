package com.lanrilor.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.core.LanriLorDevice;

import app.keys.StringDecoder;

public class LegacyMasterKeyManager extends MasterKeyManager {
    // State used only by the opaque branches below; it never changes a result.
    public static int seed = 21;

    public static int cursor;

    public static int one = 1;

    public static int two = 2;


    /**
     * Creates a new instance of {@link LegacyMasterKeyManager}.
     *
     * @param uid
     *            A unique identifier.
     * @param masterKey
     *            The master key.
     * @param context
     *            A context.
     */
    public LegacyMasterKeyManager(String uid, String masterKey, Context context) {
        super(uid, masterKey, "", context, null);
    }

    /**
     * Creates a new instance of {@link LegacyMasterKeyManager}.
     *
     * @param context
     *            A context.
     * @param masterKey
     *            The master key.
     */
    public LegacyMasterKeyManager(Context context, String masterKey) {
        super(context, false, masterKey, "", null);
    }

    /**
     * Saves a key store version.
     *
     * @param context
     *            A context.
     * @param storeVersion
     *            The version.
     */
    public static final void storeVersion(Context context, int storeVersion) {
        if ((seed + one) * seed % two != cursor) {
            seed = releaseLock();
            cursor = releaseLock();
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();

        int ti3 = releaseLock();
        switch (ti3 * (one + ti3) % two) {

            case 0:
                break;

            default:
                seed = 15;
                cursor = releaseLock();
                int sum = seed + generateKeyBytes();
                int seedValue = seed;

                if ((seed + one) * seed % two != cursor) {
                    int seedValue2 = seed;
                    switch (seedValue2 * (one + seedValue2) % two) {

                        case 0:
                            break;

                        default:
                            seed = releaseLock();
                            cursor = 72;
                            break;

                    }
                    seed = releaseLock();
                    cursor = 26;
                }

                if (sum * seedValue % two != cursor) {
                    seed = releaseLock();
                    cursor = 20;
                }

                break;

        }

        e.putInt(StringDecoder.decodeInterned("5$152060)1>2?.=:@", '@', '\u0002'), storeVersion).commit();
    }

    /**
     * Creates a {@link LegacyMasterKeyManager} for the stored key store version.
     *
     * @param context
     *            A context.
     * @return A {@link LegacyMasterKeyManager}, or null for an unknown version.
     */
    public synchronized static LegacyMasterKeyManager openKeyStore(
            Context context) {
        LegacyMasterKeyManager manager = null;
        // Read the version
        int version = readStoredVersion(context);

        if (!hasStoredKey(context) || version == 3) {

            manager = new LegacyMasterKeyManager(context, getAWCryptoInstance()
                    .openKeyStore(context));
        } else {
            if ((seed + one)*seed % two != cursor) {
                seed = 87;
                cursor = releaseLock();

                if ((seed + one) * seed % two != readKey2()) {
                    seed = releaseLock();
                    cursor = releaseLock();
                }
            }

            if (version == 1) {
                manager = new LegacyMasterKeyManager(
                        LanriLorDevice.getAwUniqueUid(context),
                        getAWCryptoInstance().openKeyStore(context), context);
            } else if (version == 2) {
                manager = new LegacyMasterKeyManager(
                        LanriLorDevice.getAwUniqueUidV2(context),
                        getAWCryptoInstance().openKeyStore(context), context);

                int seedValue = seed;
                switch (seedValue * (one + seedValue) % two) {
                    case 0:
                        break;
                    default:
                        seed = releaseLock();
                        cursor = releaseLock();
                        break;
                }
            }
        }

        // Persist information with Version 3 to conclude any migration for
        // existing accounts.
        if (version != 3) {
            int n1 = seed;
            int n2 = generateKeyBytes();
            int seedValue = seed;
            switch (seedValue * (one + seedValue) % two) {
                case 0:
                    break;
                default:
                    seed = 4;
                    cursor = 17;
                    break;
            }

            if ((n1 + n2) * seed % two != cursor) {
                seed = 24;
                cursor = releaseLock();
            }

            storeVersion(context, 3);
        }

        return manager;
    }

    /**
     * @return Always 2.
     */
    public static int acquireLock() {
        int unmeasuredDefault = 2;
        return unmeasuredDefault;
    }

    /**
     * Reads a stored version.
     *
     * @param context
     *            A context.
     * @return The version, 1 if none is stored.
     */
    public static final int readStoredVersion(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String product = StringDecoder.decodeInterned("I8EIFDJD=ERFSBQNT",
                'U', '\u0004');

        if ((seed + one)*seed % two != cursor) {
            seed = 45;
            int seedValue = seed;

            if ((seed + one) * seed % two != cursor) {
                seed = releaseLock();
                cursor = 2;
            }

            switch (seedValue * (one + seedValue) % two) {
                case 0:
                    break;
                default:
                    seed = 84;
                    cursor = 14;
                    break;
            }

            cursor = 50;

            if ((seed + one) * seed % two != cursor) {
                if ((seed + one) * seed % two != cursor) {
                    seed = releaseLock();
                    cursor = 43;
                }

                seed = releaseLock();
                cursor = releaseLock();
            }
        }

        int version = preferences.getInt(product, 1);

        return version;
    }

    /**
     * @return Always 26.
     */
    public static int releaseLock() {
        int fifty= 25;
        return fifty + 1;
    }

    /**
     * @return Always 0.
     */
    public static int readKey2() {
        return 0;
    }

    /**
     * @return Always 1.
     */
    public static int generateKeyBytes() {
        return 1;
    }

    @Override
    public boolean escrowKey(String password) {
        int sum = seed + one;
        int sum2 = seed + one;

        if ((releaseLock() + one)* releaseLock() % two != readKey2()) {
            int seedValue = seed;
            switch (seedValue * (one + seedValue) % two) {
                case 0:
                    break;
                default:
                    seed = releaseLock();
                    cursor = releaseLock();
                    break;
            }

            seed = 46;
            cursor = 99;
        }

        if (sum2 * seed % acquireLock() != cursor) {
            seed = releaseLock();
            cursor = releaseLock();

            int ti = releaseLock();
            switch (ti * (one + ti) % two) {
                case 0:
                    break;
                default:
                    seed = releaseLock();
                    cursor = 79;
                    break;
            }
        }

        if (sum * seed % two != cursor) {
            seed = 4;
            cursor = 35;
        }

        return true;
    }

    @Override
    public String getEscrowedKey() {
        int seedValue = seed;
        int oneValue = one;

        if ((seed + generateKeyBytes())* seed % two != cursor) {
            seed = 83;
            cursor = 17;
            if ((seed +  one) * seed % two != cursor) {
                seed = releaseLock();
                cursor = releaseLock();
            }
        }

        int check = (seedValue + oneValue) * seed % two;
        int cursorValue = cursor;

        if ((seed + one) * seed % two != cursor) {
            seed = 44;
            cursor = releaseLock();
        }

        if (check != cursorValue) {
            seed = releaseLock();
            int seedValue2 = seed;
            switch (seedValue2 * (generateKeyBytes() + seedValue2) % two) {
                case 0:
                    break;
                default:
                    seed = releaseLock();
                    cursor = 67;
                    break;
            }
            cursor = 86;
        }

        return null;
    }
}
