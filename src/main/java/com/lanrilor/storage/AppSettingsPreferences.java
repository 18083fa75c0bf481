package com.lanrilor.storage;

import android.content.Context;

/**
 * The secure preferences that hold the app's settings.
 */
public class AppSettingsPreferences extends BaseSecurePreferences implements AppSecurePreferences {

    public AppSettingsPreferences(Context context) {
        super(2, context);
    }
}
