/*
 * Static facade over a single LogDelegate, so callers can log without holding an instance. Each
 * method forwards its arguments unchanged to the delegate method of the same name.
 */
package com.lanrilor.credentialext.util;

public class Logger2
{
    private static LogDelegate delegate;

    static
    {
        // Created once when the class initializes, before any static method can run.
        delegate = new LogDelegate();
    }

    public static void logError(String message)
    {
        delegate.logError(message);
    }

    public static void logDebug(String logTag, String message)
    {
        delegate.logDebug(logTag, message);
    }

    public static void logError(String logTag, String message, Throwable throwable)
    {
        delegate.logError(logTag, message, throwable);
    }

    public static void logError(String message, Throwable throwable)
    {
        delegate.logError(message, throwable);
    }

    public static void logError(String logTag, String message)
    {
        Logger2.delegate.logError(logTag, message);
    }

    public static void logWarning(final String logTag, final String message, final Throwable throwable)
    {
        Logger2.delegate.logWarning(logTag, message, throwable);
    }
}
