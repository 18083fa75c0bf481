/*
 * Collects log entries in memory, writes them to file on a background handler thread after a
 * delay, and uploads the saved files once rolling is off or its time window has run out. log()
 * routes every call through one static instance: while rolling is on and the window is open it
 * enqueues; otherwise it turns rolling off, saves the config and flushes. A persist or send task
 * is scheduled only when the previous one is absent or done. Both are posted to the same worker
 * thread, so they never run at the same time.
 */
package com.lanrilor.log.rolling;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.lanrilor.bizlib.provider.ConnectionProvider;
import com.lanrilor.executor.ListenableTask;
import com.lanrilor.util.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RollingLogger {

    protected Context context;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private ConnectionProvider connectionProvider;
    private RollingLogConfig config;

    protected ConcurrentLinkedQueue<RollingLogEntry> pendingEntries;

    protected ListenableTask<Boolean> sendTask;

    protected ListenableTask<Boolean> persistTask;

    protected static RollingLogger instance = null;

    /**
     * Synchronized on the class, so calls from different threads enqueue one at a time. The expiry
     * check reads wall-clock time on every call.
     */
    public static synchronized void log(String origMessage, int loglevel, Throwable tr) {

        if (instance == null) {
            Log.w("RollingLogs","Rolling logs instance is uninitialized ");
            return;
        }

        boolean expired = instance.isLoggingExpired();

        if(instance.config.isStartRolling() && !expired)
        {
            instance.enqueue(origMessage,loglevel,tr);
        }
        else {
            Log.d("RollingLogs", "Send persisted Rolling logs to server and reset config: logging timeout state " + expired);

            // stop rolling before sending the persisted logs
            instance.config.setStartRolling(false);
            instance.config.save();
            flushPersistedLogs();
        }
    }

    public static void flushPersistedLogs() {

            // schedule to send pending logs immediately to the server
            instance.sendPendingLogs();

            // The send is only scheduled, so this branch runs before any file is uploaded. With
            // rolling still on, a new window starts now; for example, with a 240-minute duration,
            // log() keeps enqueueing for another 240 minutes.
            if (instance.config.isStartRolling()) {
                instance.config.setStartLoggingTime(System.currentTimeMillis());
                instance.config.save();
                Log.d("RollingLogs","After sending logs to sever, resetting start time for Rolling logs");
            } else {
                // rolling is off, re-apply the logger settings
                instance.init(instance.config);
                Log.d( "RollingLogs", "After sending logs to sever, re-initLoggerSettings for Rolling logs");
            }
    }

    protected synchronized ListenableTask<Boolean> schedule(final Runnable task, long delay) {

        boolean scheduled = false;

        Boolean parent = true;

        // A positive delay uses postDelayed; zero or a negative delay posts at once.
        boolean needsDelay = (delay > 0);

        RollingLogFuture future = new RollingLogFuture(this, task, parent);

        if (needsDelay) {
            scheduled = workerHandler.postDelayed(future, delay);
        } else {
            scheduled = workerHandler.post(future);
        }

        // Returns null when the handler refuses the post. Callers then see no active task and
        // schedule again on their next call.
        if (!scheduled) {
            future = null;
        }

        return future;
    }

    /**
     * create a new thread for processing Rolling logs
     */

    public void startWorker() {
        // Creates the thread and handler once; later calls reuse them. getLooper() waits until the
        // started thread has prepared its looper, so the handler is not built on a null looper.
        if (workerThread == null && workerHandler == null) {
            workerThread = new HandlerThread("rolling_logs_queue", Process.THREAD_PRIORITY_BACKGROUND);

            if (!workerThread.isAlive()) {
                workerThread.start();
            }

            workerHandler = new Handler(workerThread.getLooper());
        }
    }


    public void init(RollingLogConfig config)
    {
        if (config == null){
            Log.w("RollingLogs","Rolling logs config is uninitialized ");
            return;
        }

        // A config the instance already holds is kept, so a different one passed later is not
        // stored. The log level and rolling flag are then pushed to Logger from this logger's
        // config.
        if(instance.config == null){
            instance.config = config;
        }

        Log.d("RollingLogs", "Rolling logs initLoggerSettings ");
        Logger.setRollingLoggerLevel(this.config.getLogLevel());
        Logger.shouldStartRolling(this.config.isStartRolling());

    }


    protected void enqueue(String message, int loglevel, Throwable tr){

        // add log to the queue. The persist task will asynchronously flush the queue to file
        RollingLogEntry entry = new RollingLogEntry(message, loglevel, tr);
        pendingEntries.add(entry);

        // The first entry after the persist task finishes schedules a new one 60000 ms later, so
        // entries are batched and written about once a minute at most.
        boolean active = (persistTask != null) && (!persistTask.isDone());
        if (!active){
            instance.startWorker();
            persistTask = schedule(new PersistLogTask(pendingEntries,context,config),60000);
        }
    }

    public boolean isLoggingExpired(){

        boolean result = false;
        long startTime  = instance.config.getStartLoggingTime();

        // no start time recorded
        if (startTime == 0L) {
            result = true;
        } else {

             // check if current time exceed log duration
            long durationInMin = (System.currentTimeMillis() - startTime) / (60 * 1000);

            if (durationInMin >= instance.config.getLogDuration()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * schedule sending the Rolling logs to the logging endpoint
     */
    public synchronized boolean sendPendingLogs() {

        boolean started = false;

        // Returns false when a send is already pending or running, so repeated flushes do not
        // stack uploads.
        boolean active = (sendTask != null) && (!sendTask.isDone());

        if (!active){
            instance.startWorker();
            sendTask = schedule(new SendRollingLogTask(context,connectionProvider), 0);
            started = true;
        }

        return started;
    }

}
