/*
 * Static pass-throughs to android.util.Log, one Android log level per method; error and e both log
 * at error level, so callers can use either.
 */
package com.lanrilor.emailcommon;

import android.util.Log;

/**
 * Log calls of the email app.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs an exception that the app recovers from.
     */
    public static void reportException(String tag, Exception exception) {
        // Passes the exception as the throwable so Log appends its stack trace after the message.
        Log.e(tag, exception.getMessage(), exception);
    }
}
