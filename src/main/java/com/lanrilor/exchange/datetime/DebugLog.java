/*
 * Writes debug messages to the Android log under one fixed tag, but only when the debug level
 * meets the static threshold.
 */
package com.lanrilor.exchange.datetime;

import android.util.Log;

public class DebugLog {

    private static String logTag = "LanriLorExchnage";

    // Cut-off logging level.
    private static int logThreshold = Log.DEBUG;

    public static void debug(String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(logTag, message);
        }
    }

    private static boolean isLoggable(int level) {
        return level >= logThreshold;
    }


}
