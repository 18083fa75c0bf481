/*
 * Static entry point for event reporting. init creates one shared EventQueueLogger, and log, send
 * and setLogLevel forward to it, doing nothing until init has run.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;

import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;

public final class EventLogger {
    static EventQueueLogger delegate;

    private EventLogger() {
    }

    /**
     * Builds the file-backed config and the secure-preference message data only on the first call.
     * Later calls return the existing delegate and ignore the new context.
     */
    public static synchronized Logger.AuditHandler init(final Context context) {

        Preconditions.requireNonNull(context);
        if (delegate == null) {
            LogConfig logConfig = new FileLogConfig(context);
            LogSendMessageData messageData = new SecurePrefMessageData(context);
            delegate = new EventQueueLogger(logConfig, messageData);
        }
        return delegate;
    }

    /**
     * The same once-only rule applies here: if a delegate already exists, the given config and
     * message data are not used.
     */
    public static synchronized Logger.AuditHandler init(final LogConfig config, final LogSendMessageData messageData) {
        if (delegate == null) {
            delegate = new EventQueueLogger(config, messageData);
        }
        return delegate;
    }

    public static boolean isInitialized() {
        return delegate != null;
    }

    public static void log(final LogEvent event) {

        if (delegate != null) {
            delegate.handleEvent(event);
        }
    }

    public static void send() {
        if (delegate != null) {
            delegate.sendLogs();
        }
    }

    public static void setLogLevel(EventSeverity severity) {
        if (delegate != null) {
            delegate.setLogLevel(severity);
        }
    }
}
