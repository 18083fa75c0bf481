/*
 * Reads derived credentials from a keystore served through DerivedCredentialsKeyStoreProvider and
 * re-serializes them with the provider's password. It stores the Base64 bytes and that password as
 * JSON under "awIACertAuthAlias" in the SDK keystore. Unlike the task classes, it keeps its own
 * TaskResult, which fetchPkcs12 refills and returns on every call. loadKeyStore and saveToKeyStore
 * are protected, so a subclass can override where the store comes from and where it goes.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.credentialext.spi.provider.DerivedCredentialsKeyStoreProvider;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backing class to fetch derived credential keys from keychain
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DerivedCredentialFetcher {

    protected final Context context;
    private DerivedCredentialsKeyStoreProvider keyStoreProvider;
    private TaskResult result;
    public static final String logTag = DerivedCredentialFetcher.class.getSimpleName();

    public DerivedCredentialFetcher(Context context) {
        this.context = context.getApplicationContext();
        keyStoreProvider = new DerivedCredentialsKeyStoreProvider();
        result = new TaskResult();
        // Position 1 is the highest priority in the JCA provider list, so the KeyStore.getInstance
        // lookup in loadKeyStore consults this provider before any other installed one.
        Security.insertProviderAt(keyStoreProvider, 1);
    }

    private void setResult(boolean isSuccess, int status, Object payload) {
        result.setIsSuccess(isSuccess);
        result.setStatus(status);
        result.setPayload(payload);
    }

    public TaskResult fetchPkcs12() {
        DerivedCredentialsKeyStoreProvider.setContext(context);

        // An unconfigured store and an empty password both carry the payload "empty_password";
        // only the status, 72 versus 49, separates them.
        if (!keyStoreProvider.isKeyStoreConfigured()) {
            setResult(false, 72, "empty_password");
            return result;
        }

        String keyAlias = keyStoreProvider.getKeyStorePassword();
        if (TextUtils.isEmpty(keyAlias)) {
            setResult(false, 49, "empty_password");
            return result;
        }

        try {
            KeyStore keyStore = loadKeyStore(keyAlias);
            // Only a non-null store with at least one alias is exported; an empty store gives
            // status 49 with "empty_keystore", the same result as any caught exception.
            if(keyStore != null && keyStore.aliases() != null && keyStore.aliases().hasMoreElements()) {
                ByteArrayOutputStream storeBytes = new ByteArrayOutputStream();
                String password = keyAlias;
                // The store is written with the same password it was loaded with, and that
                // password is placed beside the Base64 bytes under "Password" in the JSON.
                keyStore.store(storeBytes, password.toCharArray());

                JSONObject p12 = new JSONObject();
                p12.put("Pkcs12", Base64.encodeToString(storeBytes.toByteArray(), Base64.DEFAULT));
                p12.put("Password", password);
                saveToKeyStore("awIACertAuthAlias", p12);
                setResult(true, 50, Boolean.TRUE);
            } else {
                setResult(false, 49, "empty_keystore");
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | JSONException | IOException e) {
            Logger.e(logTag, "Exception in fetching p12 ", e);
            setResult(false, 49, "empty_keystore");
        }
        return result;
    }

    protected KeyStore loadKeyStore(final String keyAlias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("LanriLorDerivedCredentialAuthentication");
        // With a null input stream, the contents come from the provider's KeyStore implementation
        // rather than from supplied bytes.
        keyStore.load(null, keyAlias.toCharArray());

        return keyStore;
    }

    protected void saveToKeyStore(String p12, JSONObject keyStoreData) {
        SDKContextManager.getSDKContext().getKeyStore().storeCertificate(p12, keyStoreData);
    }
}
