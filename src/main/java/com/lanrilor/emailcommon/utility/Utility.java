/*
 * Holds process-wide state: a debug flag set and read through static accessors, and one
 * main-looper handler created on first use.
 */
package com.lanrilor.emailcommon.utility;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Small helpers shared by the email code.
 */
public final class Utility {

    private static boolean debugEnabled;

    private static Handler mainHandler;

    private Utility() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Synchronized so that two threads calling at the same time share one handler instead of each
     * creating its own.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Restricts the intent to the package and returns it.
     */
    public static Intent withPackage(Intent intent, String packageName) {
        intent.setPackage(packageName);
        return intent;
    }
}
