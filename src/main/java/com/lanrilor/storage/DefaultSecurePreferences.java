/*
 * Binds the SDK's secure preferences to the base implementation, passing it 1 and the context.
 */
package com.lanrilor.storage;

import android.content.Context;

/**
 * The SDK's own secure preferences.
 */
public class DefaultSecurePreferences extends BaseSecurePreferences implements SDKSecurePreferences {

    public DefaultSecurePreferences(Context context) {
        super(1, context);
    }
}
