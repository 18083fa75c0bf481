/*
 * Stores strings in a private SharedPreferences file under SHA-1-hashed keys. Non-empty values are
 * encrypted with the OpenSSL crypto manager, using a key id derived from the device. A read hashes
 * the key and decrypts the value if the key is present; otherwise it returns the given default.
 * Two named entries exist, the queued actions and a database key backup. Every write commits
 * synchronously through one shared editor.
 */
package com.lanrilor.emailcommon.locked;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.keymanagement.KeyUtils;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;

/**
 * This class wraps SharedPreferences and encrypts the non-empty values stored within it.
 * The keys are hashed too.
 */
public class SecureStorage {
    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    /**
     * The editor is opened here but committed on each write instead, hence the lint suppression.
     */
    @SuppressLint("CommitPrefEdits")
    public SecureStorage(Context context) {
        this.preferences = context.getSharedPreferences("com.lanrilor.normal_preferences", Context.MODE_PRIVATE);
        this.context = context;
        this.editor = preferences.edit();
    }

    /**
     * Initializes the crypto singleton lazily on first use; if it is still null after initialize,
     * InstantiationException is thrown.
     */
    private synchronized OpenSslCryptoManager getCrypto(Context context) throws OpenSSLLoadException, InstantiationException {
        if (OpenSslCryptoManager.getInstance() == null) {
            OpenSslCryptoManager.initialize(context);
        }

        OpenSslCryptoManager manager = OpenSslCryptoManager.getInstance();
        if (manager == null) {
            throw new InstantiationException("Cannot Instantiate OpenSSLCryptUtil");
        }

        return manager;
    }

    /**
     * The key id is regenerated on each call; load failures become a RuntimeException that escapes
     * putValue.
     */
    private String encrypt(final String plainText) {
        String encrypted;
        try {
            encrypted = getCrypto(context).encryptToBase64(plainText, KeyUtils.generateDeviceKeyId(context));
            return encrypted;
        } catch (OpenSSLLoadException | InstantiationException exp) {
            throw new RuntimeException("Error occurred while encrypting", exp);
        }
    }

    private String decrypt(final String data) {
        String decrypted;
        try {
            decrypted = getCrypto(context).decryptBase64String(data, KeyUtils.generateDeviceKeyId(context));

        } catch (OpenSSLLoadException | InstantiationException exp) {
            throw new RuntimeException("Error occurred while decrypting", exp);
        }
        return decrypted;
    }

    /**
     * Produces 40 lowercase hex characters; changing the algorithm or charset would make existing
     * entries unreachable under their old keys.
     */
    private String hash(final String key) {
        return Hashing.sha1().hashString(key, Charset.defaultCharset()).toString();
    }

    String getLockedActionsQueue() {
        return getValue("LockedActionsQueue", null);
    }

    protected String getValue(String key, String defaultValue) {
        // The contains check means an absent key returns the default without any decryption.
        return preferences.contains(hash(key)) ? decrypt(preferences.getString(hash(key), null)) : defaultValue;
    }

    void setLockedActionsQueue(String data) {
        putValue("LockedActionsQueue", data);
    }

    public String getDbKeyBackup() {
        return getValue("DBKeyBackup", null);
    }

    public void setDbKeyBackup(String data) {
        putValue("DBKeyBackup", data);
    }

    protected void putValue(String key, String value) {
        // Null or empty values are written as-is, without encryption.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(hash(key), encrypt(value)).commit();
        } else {
            editor.putString(hash(key), value).commit();
        }
    }

    public void clearDbKeyBackup() {
        // Removes the entry entirely, unlike setDbKeyBackup(null), which writes through putValue.
        editor.remove(hash("DBKeyBackup")).commit();
    }
}
