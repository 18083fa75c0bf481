package com.lanrilor.emailcommon;

import android.content.Context;

/**
 * Holds the application context for the shared email code.
 */
public final class EmailCommon {

    private static Context appContext;

    private EmailCommon() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
