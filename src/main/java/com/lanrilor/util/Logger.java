package com.lanrilor.util;

import android.util.Log;

import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.log.rolling.RollingLogger;

/**
 * General purpose logger class for app side logging. It's based on android Log class, and provides a way to audit log events.
 * This class also manages a RollingLogger to handle more centralized logging.
 *
 *
 *
 * @see Log
 * @see RollingLogger
 */
public class Logger
{
    private static boolean rollingStarted = false;
    private static String tag = "LanriLor";
    private static String auditTag = "LanriLorAudit";
    private static AuditHandler auditLogger;
    private static int loggerLevel = Log.DEBUG;
    private static int rollingLoggerLevel = Log.INFO;

    private static boolean isLevelEnabled(final int level)
    {
        return level >= loggerLevel;
    }

    /**
     * Log an audit event. The event is passed to the audit handler, if one is set, and logged at the {@link Log#DEBUG} level.
     *
     *
     * @param event the audit event to log.
     */
    public static void audit(final LogEvent event)
    {
        if (event != null && auditLogger != null)
        {
            auditLogger.handleEvent(event);
            Logger.d(auditTag, event.toString());
        }
    }

    /**
     * Logs a debug level message.
     *
     *
     * @param msg the message to log
     *
     * @see Log#d(String, String)
     */
    public static void d(final String msg)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.DEBUG >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.DEBUG, null);
        }

        if (isLevelEnabled(Log.DEBUG))
        {
            Log.d(tag, message);
        }
    }

    /**
     * Logs a debug level message.
     *
     *
     * @param msgHeader the message header
     * @param msg       the message to log
     *
     * @see Log#d(String, String)
     */
    public static void d(final String msgHeader, final String msg)
    {
        d(msgHeader + ": " + msg);
    }

    /**
     * Logs a debug level message.
     *
     *
     * @param msgHeader the message header
     * @param msg       the message to log
     * @param throwable the throwable thrown
     *
     * @see Log#d(String, String)
     */
    public static void d(final String msgHeader, final String msg, final Throwable throwable)
    {
        d(msgHeader + ": " + msg, throwable);
    }

    /**
     * Logs a debug level message.
     *
     *
     * @param msg       the message to log
     * @param throwable the throwable thrown
     *
     * @see Log#d(String, String, Throwable)
     */
    public static void d(final String msg, final Throwable throwable)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.DEBUG >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.DEBUG, throwable);
        }

        if (isLevelEnabled(Log.DEBUG))
        {
            Log.d(tag, message, throwable);
        }
    }

    /**
     * Logs an error level message.
     *
     *
     * @param msg the message to log
     *
     * @see Log#e(String, String)
     */
    public static void e(final String msg)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.ERROR >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.ERROR, null);
        }

        if (isLevelEnabled(Log.ERROR))
        {
            Log.e(tag, message);
        }
    }

    /**
     * Logs an error level message.
     *
     *
     * @param msgHeader the message header
     * @param msg       the message to log
     *
     * @see Log#e(String, String)
     */
    public static void e(final String msgHeader, final String msg)
    {
        e(msgHeader + ": " + msg);
    }

    /**
     * Logs an error level message.
     *
     *
     * @param msgHeader the message header
     * @param msg       the message to log
     * @param throwable the throwable thrown
     *
     * @see Log#e(String, String)
     */
    public static void e(final String msgHeader, final String msg, final Throwable throwable)
    {
        e(msgHeader + ": " + msg, throwable);
    }

    /**
     * Logs an error level message.
     *
     *
     * @param msg       the message to log
     * @param throwable the throwable thrown
     *
     * @see Log#e(String, String, Throwable)
     */
    public static void e(final String msg, final Throwable throwable)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.ERROR >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.ERROR, throwable);
        }

        if (isLevelEnabled(Log.ERROR))
        {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * Logs a verbose level message to indicate a method entry point. Example format: ----- <methodname> entered.
     *
     *
     */
    public static void entry(final String method)
    {
        v(String.format("%s %s %s", "-----", method, " entered."));
    }

    /**
     * Logs a verbose level message to indicate a method exit point. Example format: ----- <methodname> exited.
     *
     *
     */
    public static void exit(final String method)
    {
        v(String.format("%s %s %s", "-----", method, " exited."));
    }

    public static String getTag()
    {
        return tag;
    }

    /**
     * Logs an informational message.
     *
     *
     * @param msg the message to log
     *
     * @see Log#i(String, String)
     */
    public static void i(final String msg)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.INFO >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.INFO, null);
        }

        if (isLevelEnabled(Log.INFO))
        {
            Log.i(tag, message);
        }
    }

    /**
     * Logs an informational message.
     *
     *
     * @param msgHeader the message header
     * @param msg       the message to log
     *
     * @see Log#i(String, String)
     */
    public static void i(final String msgHeader, final String msg)
    {
        i(msgHeader + ": " + msg);
    }

    /**
     * Logs an informational message.
     *
     *
     * @param msgHeader the message header
     * @param msg       the message to log
     * @param throwable the throwable thrown
     *
     * @see Log#i(String, String)
     */
    public static void i(final String msgHeader, final String msg, final Throwable throwable)
    {
        i(msgHeader + ": " + msg, throwable);
    }

    /**
     * Logs an informational message.
     *
     *
     * @param msg       the message to log
     * @param throwable the throwable thrown
     *
     * @see Log#i(String, String, Throwable)
     */
    public static void i(final String msg, final Throwable throwable)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.INFO >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.INFO, throwable);
        }

        if (isLevelEnabled(Log.INFO))
        {
            Log.i(tag, message, throwable);
        }
    }

    /**
     * Set an instance of an audit handler to be used to log audit events. Upon receipt of an audit event from the {@link Logger#audit(LogEvent)} method, the associated
     * audit handler's {@link AuditHandler#handleEvent(LogEvent)} method will be called.
     *
     *
     * @param auditLogger the audit handler to log audit events.
     */
    public static void setAuditLogger(final AuditHandler auditLogger)
    {
        Logger.auditLogger = auditLogger;
    }

    public static void setLoggerLevel(final int loggerLevel)
    {
        Logger.loggerLevel = loggerLevel;
    }

    /**
     * Set the tag used to log Android messages. This tag is used for all log levels.
     *
     *
     * @param value value to use to log Android messages.
     *
     * @see Log#d(String, String)
     * @see Log#e(String, String)
     * @see Log#i(String, String)
     * @see Log#v(String, String)
     * @see Log#w(String, String)
     */
    public static void setLoggerTag(final String value)
    {
        tag = value;
    }

    public static void setRollingLoggerLevel(int rollingloggerLevel)
    {
        Logger.rollingLoggerLevel = rollingloggerLevel;
    }

    public static void shouldStartRolling(boolean startRolling)
    {
        Logger.rollingStarted = startRolling;
    }

    /**
     * Log verbose message.
     *
     *
     * @param msg the message to log.
     *
     * @see Log#v(String, String)
     */
    public static void v(final String msg)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.VERBOSE >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.VERBOSE, null);
        }

        if (isLevelEnabled(Log.VERBOSE))
        {
            Log.v(tag, message);
        }
    }

    /**
     * Log verbose message.
     *
     *
     * @param msgHeader the message header.
     * @param msg       the message to log.
     *
     * @see Log#v(String, String)
     */
    public static void v(final String msgHeader, final String msg)
    {
        v(msgHeader + ": " + msg);
    }

    /**
     * Log verbose message.
     *
     *
     * @param msgHeader the message header.
     * @param msg       the message to log.
     * @param throwable the throwable thrown.
     *
     * @see Log#v(String, String)
     */
    public static void v(final String msgHeader, final String msg, final Throwable throwable)
    {
        v(msgHeader + ": " + msg, throwable);
    }

    /**
     * Log verbose message.
     *
     *
     * @param msg       the message to log.
     * @param throwable the throwable thrown.
     *
     * @see Log#v(String, String, Throwable)
     */
    public static void v(final String msg, final Throwable throwable)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.VERBOSE >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.VERBOSE, throwable);
        }

        if (isLevelEnabled(Log.VERBOSE))
        {
            Log.v(tag, message, throwable);
        }
    }

    /**
     * Log warning message.
     *
     *
     * @param msg the message to log.
     *
     * @see Log#w(String, String)
     */
    public static void w(final String msg)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.WARN >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.WARN, null);
        }

        if (isLevelEnabled(Log.WARN))
        {
            Log.w(tag, message);
        }
    }

    /**
     * Log warning message.
     *
     *
     * @param msgHeader the message header.
     * @param msg       the message to log.
     *
     * @see Log#w(String, String)
     */
    public static void w(final String msgHeader, final String msg)
    {
        w(msgHeader + ": " + msg);
    }

    /**
     * Log warning message.
     *
     *
     * @param msgHeader the message header.
     * @param msg       the message to log.
     * @param throwable the throwable thrown.
     *
     * @see Log#w(String, String)
     */
    public static void w(final String msgHeader, final String msg, final Throwable throwable)
    {
        w(msgHeader + ": " + msg, throwable);
    }

    /**
     * Log warning message.
     *
     *
     * @param msg       the message to log.
     * @param throwable the throwable thrown.
     *
     * @see Log#w(String, String, Throwable)
     */
    public static void w(final String msg, final Throwable throwable)
    {
        final String message = msg == null ? "null" : msg;

        if (rollingStarted && Log.WARN >= rollingLoggerLevel)
        {
            RollingLogger.log(message, Log.WARN, throwable);
        }

        if (isLevelEnabled(Log.WARN))
        {
            Log.w(tag, message, throwable);
        }
    }

    // The callers also name the levels in words and in a few other forms; each one logs as its level above.

    public static void debug(final String msg) { d(msg); }

    public static void debug(final String msgHeader, final String msg) { d(msgHeader, msg); }

    public static void debug(final String msgHeader, final String msg, final Throwable throwable) { d(msgHeader, msg, throwable); }

    public static void debug(final String msg, final Throwable throwable) { d(msg, throwable); }

    public static void info(final String msg) { i(msg); }

    public static void info(final String msgHeader, final String msg) { i(msgHeader, msg); }

    public static void info(final String msgHeader, final String msg, final Throwable throwable) { i(msgHeader, msg, throwable); }

    public static void info(final String msg, final Throwable throwable) { i(msg, throwable); }

    public static void warn(final String msg) { w(msg); }

    public static void warn(final String msgHeader, final String msg) { w(msgHeader, msg); }

    public static void warn(final String msgHeader, final String msg, final Throwable throwable) { w(msgHeader, msg, throwable); }

    public static void warn(final String msg, final Throwable throwable) { w(msg, throwable); }

    public static void error(final String msg) { e(msg); }

    public static void error(final String msgHeader, final String msg) { e(msgHeader, msg); }

    public static void error(final String msgHeader, final String msg, final Throwable throwable) { e(msgHeader, msg, throwable); }

    public static void error(final String msg, final Throwable throwable) { e(msg, throwable); }

    public static void verbose(final String msg) { v(msg); }

    public static void verbose(final String msgHeader, final String msg) { v(msgHeader, msg); }

    public static void log(final String msg) { d(msg); }

    public static void a(final String msg) { d(msg); }

    public static void debugMessage(final String msg) { d(msg); }

    public static void debugWithTag(final String msgHeader, final String msg) { d(msgHeader, msg); }

    public static void logWithTag(final String msgHeader, final String msg) { d(msgHeader, msg); }

    public static void infoMessage(final String msg) { i(msg); }

    public static void notice(final String msg) { i(msg); }

    public static void warnMessage(final String msg) { w(msg); }

    public static void warnDetail(final String msgHeader, final String msg) { w(msgHeader, msg); }

    public static void b(final String msg, final Throwable throwable) { e(msg, throwable); }

    public static void errorMessage(final String msg, final Throwable throwable) { e(msg, throwable); }

    public static void errorWithException(final String msg, final Throwable throwable) { e(msg, throwable); }

    public static void logError(final String msg, final Throwable throwable) { e(msg, throwable); }

    public static void logException(final String msg, final Throwable throwable) { e(msg, throwable); }

    public static void logErrorWithTag(final String msgHeader, final String msg, final Throwable throwable) { e(msgHeader, msg, throwable); }

    /**
     * Defines an interface to handle {@link LogEvent}s.
     */
    public static interface AuditHandler
    {

        /**
         * Handle an event.
         *
         *
         * @param event the event to be handled.
         */
        public void handleEvent(final LogEvent event);
    }

}
