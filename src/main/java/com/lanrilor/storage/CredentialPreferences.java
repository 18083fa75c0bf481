package com.lanrilor.storage;

import android.content.Context;

/**
 * The secure preferences that hold credentials.
 */
public class CredentialPreferences extends BaseSecurePreferences implements SecurePreferences {

    public CredentialPreferences(Context context) {
        super(3, context);
    }
}
