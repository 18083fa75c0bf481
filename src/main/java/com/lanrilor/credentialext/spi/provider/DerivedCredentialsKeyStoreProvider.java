/*
 * Registers three KeyStore types under one JCA provider, each backed by a LocalKeyStoreSpi fixed
 * to one KeyStoreType, and reads the key store password and a configured flag from a content
 * provider. Everything here reads the static context stored by setContext, so setContext must run
 * before any of these KeyStores is created and before either query. The context is held weakly, so
 * once it is collected contextRef.get() returns null.
 */
package com.lanrilor.credentialext.spi.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.credentialext.KeyStoreType;
import com.lanrilor.credentialext.R;
import com.lanrilor.credentialext.spi.keystore.LocalKeyStoreSpi;

import java.lang.ref.WeakReference;
import java.security.Provider;

public class DerivedCredentialsKeyStoreProvider extends Provider {
    /**
     * Shared by every instance and by the nested KeyStore classes; it stays null until setContext
     * is called.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Creates a new instance of {@link DerivedCredentialsKeyStoreProvider}.
     */
    public DerivedCredentialsKeyStoreProvider() {
        super("LanriLorKeyStore", 1.0, "LanriLor KeyStore");
        // The JCA creates the named class by reflection through its public no-argument constructor
        // when KeyStore.getInstance asks for this type.
        put("KeyStore.LanriLorDerivedCredentialSignature", SignatureKeyStoreProvider.class.getName());
        put("KeyStore.LanriLorDerivedCredentialEncryption", EncryptionKeyStore.class.getName());
        put("KeyStore.LanriLorDerivedCredentialAuthentication", AuthenticationKeyStore.class.getName());

    }

    public static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * The authority comes from a string resource, so which content provider is queried depends on
     * the app's resources; the path segment picks the password entry.
     */
    private static Uri.Builder buildPasswordUri() {
        return new Uri.Builder()
                .scheme("content")
                .authority(contextRef.get().getString(R.string.base_provider_authority))
                .appendEncodedPath("key_store_pwd");
    }

    private static Uri.Builder buildConfiguredUri() {
        return new Uri.Builder()
                .scheme("content")
                .authority(contextRef.get().getString(R.string.base_provider_authority))
                .appendEncodedPath("keystore_configured");
    }


    public String getKeyStorePassword() {
        String password = "";
        // Projection and selection are null and the value is read from column 0 of the first row;
        // a null cursor leaves the empty-string default.
        Cursor cursor = contextRef.get().getContentResolver().query(buildPasswordUri().build(), null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            password = cursor.getString(0);
            cursor.close();
        }
        return password;
    }

    public boolean isKeyStoreConfigured() {
        // Returns true only when column 0 of the first row holds a positive integer; a null cursor
        // or a stored 0 gives false.
        Cursor cursor = contextRef.get().getContentResolver().query(buildConfiguredUri().build(), null, null, null, null);
        int value = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            value = cursor.getInt(0);
            cursor.close();
        }
        return value > 0;
    }


    public static class SignatureKeyStoreProvider extends LocalKeyStoreSpi {
        public SignatureKeyStoreProvider() {
            // The context is read at construction, so each new instance uses whatever setContext
            // stored last.
            super(contextRef.get(), KeyStoreType.SIGNATURE);
        }

    }

    public static class EncryptionKeyStore extends LocalKeyStoreSpi {

        public EncryptionKeyStore() {
            super(contextRef.get(), KeyStoreType.ENCRYPTION);
        }
    }
    
    public static class AuthenticationKeyStore extends LocalKeyStoreSpi {
        public AuthenticationKeyStore() {
            super(contextRef.get(), KeyStoreType.AUTHENTICATION);
        }
    }
}
