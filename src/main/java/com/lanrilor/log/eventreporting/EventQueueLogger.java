/*
 * Accepts events that meet the level threshold into a queue shared by all instances. It then
 * starts background tasks that write that queue to the log file and upload the file.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.executor.ListenableTask;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.util.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class EventQueueLogger implements Logger.AuditHandler {

    /**
     * These static task handles are replaced only when the stored task is null or done, so calls
     * made while a task is pending submit no new one.
     */
    static ListenableTask<Boolean> sendFuture;
    static ListenableTask<Boolean> persistFuture;
    static Queue<LogEvent> eventQueue = new ConcurrentLinkedQueue<>();
    /**
     * The default threshold is the Information level, and events whose level is lower are dropped
     * in handleEvent.
     */
    static int logLevel = EventSeverity.Information.getLevel();
    private LogConfig config;
    private LogSendMessageData messageData;

    public EventQueueLogger(final LogConfig config,
                            final LogSendMessageData messageData) {
        this.config = config;
        this.messageData = messageData;
    }

    public void sendLogs() {
        if (sendFuture == null || sendFuture.isDone()) {
            sendFuture = QueueManager.getInstance().submitRunnable("EventLogger", new SendEventsTask(config, messageData));
        }
    }

    public void setLogLevel(EventSeverity severity) {
        if (severity != null) {
            logLevel = severity.getLevel();
        }
    }

    @Override
    public void handleEvent(final LogEvent event) {
        if (event != null && event.getLogLevel() >= logLevel) {
            eventQueue.add(event);
            if (persistFuture == null || persistFuture.isDone()) {
                persistFuture = QueueManager.getInstance().submitRunnable("EventLogger", new PersistEventsTask(config, eventQueue));
            }
        }
    }
}
