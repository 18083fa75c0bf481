package com.lanrilor.sdk;

import android.content.Context;

/**
 * Holds the most recently constructed subclass as a process-wide instance; getInstance returns
 * null until one is created.
 */
public abstract class LoggingUtility {

    private static Context mCtx = null;

    private static LoggingUtility sInstance = null;

    public static LoggingUtility getInstance() {
        return sInstance;
    }

    protected LoggingUtility(Context context) {
        // The application context is kept rather than the given one so a short-lived context is
        // not retained by the static field.
        mCtx = context.getApplicationContext();
        sInstance = this;
    }

    /**
     * Provides app-specific data to include in diagnostic logs.
     *
     * @return the app data for diagnostic logs
     */
    public abstract String appDataForDiagnosticLogs();

}
