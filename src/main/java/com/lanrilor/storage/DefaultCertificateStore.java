/*
 * Keeps certificate JSON as strings in the SDK context's secure preferences, one entry per alias
 * under a fixed prefix, and rebuilds a PKCS12 KeyStore from that entry when asked. Every method
 * looks up the preferences through SDKContextManager, so the SDK context must be set up before any
 * call.
 */
package com.lanrilor.storage;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.sdk.context.SDKContextManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Keeps each certificate's JSON (PKCS12 and password) in the SDK's secure preferences under its
 * alias, and opens it as a PKCS12 key store.
 */
public class DefaultCertificateStore implements CertificateStore {

    /**
     * Put in front of every alias, so alias "mail" is kept under the key certificate_store_mail.
     */
    private static final String PREFIX = "certificate_store_";

    private SecurePreferences preferences() {
        return SDKContextManager.getSDKContext().getSDKSecurePreferences();
    }

    @Override
    public void storeCertificate(String alias, JSONObject data) {
        preferences().putString(PREFIX + alias, data.toString());
    }

    @Override
    public boolean hasCertificate(String alias) {
        // A missing entry and one stored as an empty string both count as absent, because the
        // empty string is the default.
        return !TextUtils.isEmpty(preferences().getString(PREFIX + alias, ""));
    }

    @Override
    public boolean containsAlias(String alias) {
        return hasCertificate(alias);
    }

    @Override
    public KeyStore loadKeyStore(String alias) throws CertificateException, KeyStoreException {
        String stored = preferences().getString(PREFIX + alias, "");
        if (TextUtils.isEmpty(stored)) {
            // A missing entry returns null instead of throwing, so callers must check the result.
            return null;
        }
        try {
            JSONObject data = new JSONObject(stored);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The Pkcs12 field holds the PKCS12 bytes as Base64 text, and a missing Pkcs12 field
            // throws JSONException. A missing Password field opens the store with an empty
            // password.
            keyStore.load(new ByteArrayInputStream(Base64.decode(data.getString("Pkcs12"), Base64.DEFAULT)),
                    data.optString("Password", "").toCharArray());
            return keyStore;
        } catch (JSONException | IOException | NoSuchAlgorithmException e) {
            // Parse, read and algorithm failures are all wrapped in KeyStoreException, so callers
            // handle it alongside CertificateException.
            throw new KeyStoreException(e);
        }
    }
}
