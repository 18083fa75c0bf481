/*
 * Supplies the database key and the file encryption key, creating either one on first use. Both
 * are read from the SDK's secure preferences, which getSecurePreferences refuses to return until
 * Email.isSdkReady() holds, so the SDK must be initialized first. A static lock serializes the
 * load-or-generate steps across all instances, while each instance keeps its own cached copies.
 * migrateLegacyDbKey moves a key kept encrypted in the default preferences into the secure
 * preferences and records key manager version 3.
 */
package com.lanrilor.email.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.locked.SecureStorage;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.RandomStringGenerator;

/**
 * CipherKeyManager manages the db key and the file key. Keys are 32 character random strings stored in the app's
 * secure preferences; a newly generated key is also backed up in the secure storage. Loaded keys are cached.
 */
public class CipherKeyManager {

    private static final String TAG = CipherKeyManager.class.getSimpleName();

    /**
     * Static, so getDbKey and getFileKey on different instances never run at the same time, and
     * two instances cannot each generate a different key.
     */
    private static final Object lock = new Object();
    private final Context context;
    /**
     * Default preferences, which hold the legacy db key entry and the key manager version.
     */
    SharedPreferences defaultPreferences;
    private String dbKey;
    private String fileKey;
    private SharedPreferences securePreferences;

    public CipherKeyManager(Context context) {
        this.context = context;
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns 0 until migrateLegacyDbKey has succeeded once, after which saveKeyManagerVersion has
     * stored 3.
     */
    public static int getKeyManagerVersion(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPreferences.getInt("email_key_manager_version_key", 0);
    }

    @SuppressLint("CommitPrefEdits")
    private String generateAndStoreKey(String keyType) {
        String keyGenerated = generateRandomKey();
        AppLog.info(TAG, "Generated DB Key - isValid - " + !TextUtils.isEmpty(keyGenerated));
        // Written to the secure preferences first. If that commit fails, an exception is thrown
        // before the backup and the return, so a key that was not persisted is never handed out.
        storeKeyInSecurePreferences(keyType, keyGenerated);
        SecureStorage secureStorage = new SecureStorage(context);
        // The backup goes to SecureStorage's db key slot, which getDbKey reads back when
        // cipher_db_pass is missing.
        secureStorage.setDbKeyBackup(keyGenerated);
        AppLog.warn(TAG, "Storing DB key to secondary storage " + !TextUtils.isEmpty(secureStorage.getDbKeyBackup()));
        return keyGenerated;
    }

    @SuppressLint("CommitPrefEdits")
    private void storeKeyInSecurePreferences(String keyType, String key) {
        SharedPreferences securePreferences = getSecurePreferences();
        // commit is synchronous, so the write's success is known before this method returns.
        boolean committed = securePreferences.edit().putString(keyType, key).commit();
        if (committed) {
            AppLog.info(TAG, "New key " + keyType + " has been committed successfully.");
        } else {
            throw new IllegalStateException("Error occurred while committing key " + keyType + " to secure prefs! ");
        }
    }

    private String getDbKeyPrefName() {
        return LanriLorDevice.getValues2(context, "db_key_pref_name")[0];
    }

    @SuppressLint("CommitPrefEdits")
    private void saveKeyManagerVersion() {
        // Written synchronously; getKeyManagerVersion reads it back.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("email_key_manager_version_key", 3).commit();
    }

    SharedPreferences getSecurePreferences() {
        if (!Email.isSdkReady()) {
            throw new IllegalStateException("SDK should be initialized!");
        }
        // Fetched once from the SDK context and reused by this instance.
        if (securePreferences == null) {
            securePreferences = SDKContextManager.getSDKContext().getAppSecurePreferences();
        }
        return securePreferences;
    }

    /**
     * Returns null when there is no legacy entry. The stored value goes through
     * EncryptionHelper.decryptString, which returns it unchanged unless it starts with the "~~"
     * marker.
     */
    String loadLegacyDbKey() {
        String dbKey = null;
        String key = defaultPreferences.getString(getDbKeyPrefName(), null);
        if (key != null) {
            dbKey = EncryptionHelper.decryptString(key);
        }
        return dbKey;
    }

    public String getDbPassword() {
        return getSecurePreferences().getString("cipher_db_pass", null);
    }

    /**
     * Returns the database key. It is read from the secure preferences, else restored from the backup in the secure
     * storage, else generated and stored.
     */
    public String getDbKey() {
        synchronized (lock) {
            if (dbKey == null) {
                dbKey = getDbPassword();
                if (dbKey == null) {
                    SecureStorage secureStorage = new SecureStorage(context);
                    dbKey = secureStorage.getDbKeyBackup();
                    if (dbKey == null) {
                        // The legacy key state is only logged here and does not stop a new key
                        // from being generated.
                        AppLog.info(TAG, "Current db key is not found, generating new key! Is migration pending : " + hasLegacyDbKey());
                        dbKey = generateAndStoreKey("cipher_db_pass");
                    } else {
                        // The backup is restored into the primary store so the next load finds it
                        // there, and the miss is reported as an exception.
                        storeKeyInSecurePreferences("cipher_db_pass", dbKey);
                        AppLog.reportException(TAG, new Exception("DB key not found in primary storage"));
                    }
                }
            }
            return dbKey;
        }
    }

    /**
     * Returns the key used to encrypt files, generating and storing it if it is missing.
     */
    public String getFileKey() {
        synchronized (lock) {
            // Unlike getDbKey, no backup is consulted, so a missing cipher_file_key always leads
            // to a fresh key.
            if (fileKey == null) {
                SharedPreferences securePreferences = getSecurePreferences();
                fileKey = securePreferences.getString("cipher_file_key", null);
                if (fileKey == null) {
                    AppLog.info(TAG, "current file key is not found, generating new key!");
                    fileKey = generateAndStoreKey("cipher_file_key");
                }
            }
            return fileKey;
        }
    }

    String generateRandomKey() {
        // Asks for 32 bytes and turns them into a String with the platform default charset;
        // CipherStreamFactory later uses that String's bytes as its AES key.
        byte[] dbKeyBytes = RandomStringGenerator.generateAlphanumeric((byte) 32);
        return new String(dbKeyBytes);
    }

    @SuppressLint("CommitPrefEdits")
    public boolean migrateLegacyDbKey() {
        boolean isMigrated = false;
        // Returns false and changes nothing when no legacy key is stored or it decrypts to an
        // empty string.
        String legacyDbKey = loadLegacyDbKey();
        if (!TextUtils.isEmpty(legacyDbKey)) {
            isMigrated = true;
            AppLog.info(TAG, "Migrating old DB key");
            // The key is written to the secure preferences before the old entry is removed, so the
            // key is kept somewhere if the removal never happens. This instance's cached dbKey is
            // not updated.
            getSecurePreferences().edit().putString("cipher_db_pass", legacyDbKey).commit();
            AppLog.info(TAG, "Migrating old DB key successful. Is DB key present : " + (getDbPassword() != null));
            defaultPreferences.edit().remove(getDbKeyPrefName()).commit();
            AppLog.info(TAG, "Removed old DB key successfully");
            // Version 3 is recorded only after a successful migration.
            saveKeyManagerVersion();
        }
        return isMigrated;
    }

    /**
     * Checks only that the legacy entry is non-empty, without decrypting it.
     */
    public boolean hasLegacyDbKey() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return !TextUtils.isEmpty(defaultPreferences.getString(getDbKeyPrefName(), null));
    }
}
