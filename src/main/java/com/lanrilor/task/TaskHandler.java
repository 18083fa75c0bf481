/*
 * Wraps one Handler so TaskQueue can run Runnable and Callable work on that handler's looper. Each
 * schedule call wraps the work in a CallbackFuture, records it in pendingTasks keyed by the
 * submitted object until it finishes, and posts it as a message tagged what=1 (immediate) or
 * what=2 (delayed). lastActivityTime is refreshed on every schedule and read by TaskQueue's
 * reaper, which calls quit2 to stop the looper once no tagged messages remain.
 */
package com.lanrilor.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

class TaskHandler {
    private static final String tag = TaskHandler.class.getSimpleName();

    /**
     * Wall-clock millis of construction or the last schedule call; TaskQueue's reaper compares it
     * against a one-minute idle limit.
     */
    long lastActivityTime;

    /**
     * Keyed by the submitted Runnable or Callable, so scheduling the same object again replaces
     * its entry, and the entry is removed when any future for that key finishes.
     */
    final ConcurrentHashMap<Object, Runnable> pendingTasks = new ConcurrentHashMap<Object, Runnable>();
    private Handler handler;

    TaskHandler(Handler handler) {
        lastActivityTime = System.currentTimeMillis();
        this.handler = handler;

    }

    private boolean sendImmediate(Runnable task) {
        Message message = Message.obtain(handler, task);
        // The what=1 tag lets quit2 find queued immediate work through hasMessages(1).
        message.what = 1;
        return handler.sendMessageDelayed(message, 0);
    }

    private boolean sendDelayed(Runnable task, long delay) {
        Message message = Message.obtain(handler, task);
        message.what = 2; //To indicate the message is sent from delayed task
        return handler.sendMessageDelayed(message, delay);
    }

    /**
     * startTime is used as a delay in milliseconds from now; 0 or any negative value, such as
     * TaskQueue's -1, posts immediately.
     */
    final synchronized CallbackFuture<Boolean> schedule(final Runnable task, long startTime) {
        this.lastActivityTime = System.currentTimeMillis();

        final boolean hasDelay = startTime > 0;

        CallbackFuture<Boolean> ret = new CallbackFuture<Boolean>(task, true) {
            @Override
            protected void done() {
                // remove this task from the pending tasks
                pendingTasks.remove(task);
                // Calling super keeps CallbackFuture storing the result and posting its callbacks.
                super.done();
            }
        };
        // Registered before posting so the entry already exists if the task finishes at once on
        // the looper thread.
        pendingTasks.put(task, ret);
        // post the runnable to the handler
        boolean added = hasDelay ? sendDelayed(ret, startTime) : sendImmediate(ret);

        // Null means the handler refused the message, as when its looper is quitting; the
        // pendingTasks entry is left in place.
        return added ? ret : null;
    }


    /**
     * Same flow as the Runnable overload, except the future's result is the callable's return
     * value.
     */
    final synchronized <T> CallbackFuture<T> schedule(final Callable<T> callable, long startTime) {
        lastActivityTime = System.currentTimeMillis();

        boolean hasDelay = startTime > 0;

        CallbackFuture<T> ret = new CallbackFuture<T>(callable) {
            @Override
            protected void done() {
                // remove this task from the pending tasks
                pendingTasks.remove(callable);
                super.done();
            }
        };
        pendingTasks.put(callable, ret);
        // post the runnable to the handler
        boolean added = hasDelay ? sendDelayed(ret, startTime) : sendImmediate(ret);

        return added ? ret : null;
    }


    final synchronized boolean quit2(boolean safe) {
        // Android does not allow the main looper to be quit, so this returns false without
        // touching it.
        if (handler.getLooper() == Looper.getMainLooper()) {
            return false;
        }

            boolean hasMessages = handler.hasMessages(1);
            boolean hasDelayMessages=handler.hasMessages(2);
            Logger.debug(tag, "quit safe=" + safe + ", hasPostMessages=" + hasMessages + ", hasPostDelayMessages=" + hasDelayMessages);

            // With safe set, any pending what=1 or what=2 message blocks the quit so queued work
            // survives; messages with other what values are not checked.
            if (safe && (hasMessages || hasDelayMessages)) {
                return false;
            }
        // Looper.quit discards every remaining message, delayed ones included, when safe is false.
        handler.getLooper().quit();
        return true;
    }
}
