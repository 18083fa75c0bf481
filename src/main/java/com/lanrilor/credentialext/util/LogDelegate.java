/*
 * Forwards logging calls to android.util.Log at error, debug or warning level, passing tag,
 * message and throwable through unchanged.
 */
package com.lanrilor.credentialext.util;

import android.util.Log;

class LogDelegate
{
    /**
     * Overloads without a tag log under the fixed tag DefaultLogger.
     */
    public void logError(String message)
    {
        Log.e("DefaultLogger", message);
    }

    public void logDebug(String logTag, String message)
    {
        Log.d(logTag, message);
    }

    public void logError(String logTag, String message, Throwable throwable)
    {
        Log.e(logTag, message, throwable);
    }

    public void logError(String message, Throwable throwable)
    {
        Log.e("DefaultLogger", message, throwable);
    }

    public void logError(String logTag, String message)
    {
        Log.e(logTag, message);
    }

    public void logWarning(String logTag, String message, Throwable throwable)
    {
        Log.w(logTag, message, throwable);
    }
}
