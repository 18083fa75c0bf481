package com.lanrilor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept for diagnosing the app, such as the version an upgrade started from.
 */
public class AppDebugState {

    private final SharedPreferences preferences;

    private AppDebugState(Context context) {
        preferences = context.getSharedPreferences("AppDebugState", Context.MODE_PRIVATE);
    }

    public static AppDebugState getInstance(Context context) {
        return new AppDebugState(context);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
