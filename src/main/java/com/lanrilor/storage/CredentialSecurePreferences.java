package com.lanrilor.storage;

import android.content.Context;

/**
 * SecurePreference instance used to store credentials
 */
public class CredentialSecurePreferences extends SecurePreferences{
    public CredentialSecurePreferences(Context context) {
        // Store identifier 3 picks the credential store.
        super(3,context);
    }
}
