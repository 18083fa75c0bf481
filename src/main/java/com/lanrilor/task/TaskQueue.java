package com.lanrilor.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class TaskQueue implements Runnable, Thread.UncaughtExceptionHandler {

    private static final String tag = TaskQueue.class.getSimpleName();
    /**
     * Created eagerly at class load, which also starts the reaper thread.
     */
    private static TaskQueue instance = new TaskQueue();
    private final HashMap<Object, TaskHandler> handlers;
    /**
     * Nothing in this class writes to this map, so new queue threads get MIN_PRIORITY.
     */
    private final HashMap<Object, Integer> handlerPriorities = new HashMap<Object, Integer>();
    private final Handler reaperHandler;

    {
        handlers = new HashMap<Object, TaskHandler>();
    }

    private TaskQueue() {
        HandlerThread ht = new HandlerThread("QReaper", Thread.MIN_PRIORITY);
        ht.start();
        reaperHandler = new Handler(ht.getLooper());
        reaperHandler.postDelayed(this, 1000 * 60); // 1 minute
    }

    private synchronized CallbackFuture<Boolean> scheduleRunnable(Object queueName, Runnable task, long startTime) {
        return getOrCreateHandler(queueName, true).schedule(task, startTime);
    }

    private synchronized <T> CallbackFuture<T> scheduleCallable(Object queueName, Callable<T> callable, long startTime) {
        return getOrCreateHandler(queueName, true).schedule(callable, startTime);
    }

    /**
     * With create false, an unknown name returns null.
     */
    private synchronized TaskHandler getOrCreateHandler(Object queueName, boolean create) {
        TaskHandler thread = handlers.get(queueName);
        if (thread == null && create) {
            // get priority of the handler
            Integer priority = handlerPriorities.get(queueName);
            if (priority == null) {
                priority = Thread.MIN_PRIORITY;
            }
            // Thread names are "Q-" plus the queue name, for example "Q-network".
            HandlerThread ht = new HandlerThread("Q-" + queueName, priority);
            // Uncaught exceptions on queue threads are only logged; a dead thread's handler stays
            // in the map until reaped.
            ht.setUncaughtExceptionHandler(this);
            ht.start();
            thread = new TaskHandler(new Handler(ht.getLooper()));
            handlers.put(queueName, thread);
        }
        return thread;
    }

    public static TaskQueue getInstance() {
        return instance;
    }

    /**
     * {@link #post(Object, Runnable)} is responsible for submitting {@link Runnable} tasks to the
     * queue.
     *
     * @param queueName A string for the handler queue.
     * @param task      A runnable to execute on the handler queue.
     */
    public final CallbackFuture<Boolean> post(Object queueName, Runnable task) {
        // -1 means no delay, so the task is posted immediately.
        return scheduleRunnable(queueName, task, -1);
    }

    /**
     * Submit a callable task to the handler queue. This
     * method will return a CallbackFuture<Result> instance to listen for progress on the
     * submitted task.
     *
     * @param queueName handler queue name
     * @param callable  callable task to execute on the handler queue
     * @param <T>       the callable type
     * @return a CallbableFuture for listening to progress of the task
     */
    public final <T> CallbackFuture<T> submit(Object queueName, Callable<T> callable) {
        return scheduleCallable(queueName, callable, -1);
    }

    /**
     * Periodically called (every minute) to clear any inactive threads.
     */
    @Override
    public synchronized void run() {
        // Iterates a copy of the keys because handlers.remove runs inside the loop.
        Set<Object> keys = new HashSet<Object>(handlers.keySet());
        long now = System.currentTimeMillis();
        for (Object k : keys) {
            TaskHandler t = handlers.get(k);
            if(t!=null){
                // A queue idle for over 60000 ms, with no schedule since then, is a candidate for
                // shutdown.
                if (now - t.lastActivityTime > 1000 * 60) {

                    // attempt to quit safe, if this fails then wait until next reaper run
                    Logger.debug(tag, "attempting to quit task queue handler " + k + " after " + "timeout");
                    if (t.quit2(true)) {
                        Logger.debug(tag, "removing queue after quit safely success" + " for task queue handler " + k);
                        // After removal the next submit to this name starts a fresh thread.
                        handlers.remove(k);
                    }
                }
            }
        }

        // repost the reaper handler
        reaperHandler.postDelayed(this, 1000 * 60);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error(tag, "uncaught exception in task queue " + thread.getName(), ex);
    }
}
