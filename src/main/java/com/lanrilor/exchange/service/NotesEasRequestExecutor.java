package com.lanrilor.exchange.service;

import android.util.Log;

import com.lanrilor.emailcommon.service.RequestCallable;
import com.lanrilor.emailcommon.service.RequestExecutor;
import com.lanrilor.exchange.EasResponse;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Executor class for the RequestCallable. This class will determine based on command type
 * whether to pause request execution or not.
 */
public class NotesEasRequestExecutor extends RequestExecutor<EasResponse> {
    private static final String tag = NotesEasRequestExecutor.class.getSimpleName();
    BlockingQueue<RequestCallable.RequestFutureTask<EasResponse>> queue = new LinkedBlockingQueue<RequestCallable.RequestFutureTask<EasResponse>>();
    /**
     * Holds at most one waiting ping; a newer ping replaces an older one that has not started yet.
     */
    RequestCallable.RequestFutureTask<EasResponse> pingTask;

    /**
     * Runs queued requests one at a time, polling the queue every second. Once the queue is empty,
     * a pending ping task is started on its own thread; that thread is interrupted when a new request
     * arrives.
     */
    @Override
    protected final void processQueue() {
        Thread threadToWatch = null;
        RequestCallable.RequestFutureTask<EasResponse> task;
        while (true) {
            try {
                // Queued requests run on this thread, one after another; the one-second poll
                // timeout is how often a waiting ping gets checked.
                while ((task = queue.poll(1L, TimeUnit.SECONDS)) != null) {
                    // Interrupt a still running ping thread before running the next request.
                    if (threadToWatch != null && threadToWatch.isAlive()) {
                        threadToWatch.interrupt();
                    }
                    task.run();
                }

                // A ping starts only once the queue has been empty for a full poll, so regular
                // requests always run first.
                if(pingTask != null) {
                    // Only one ping request runs at a time, on its own thread.
                    threadToWatch = new Thread(pingTask, "Ping Thread");
                    threadToWatch.start();
                    pingTask = null;
                }
            } catch (InterruptedException e) {
                Log.w(tag, "request queue interrupted, but that's ok, since we resume polling immediately");
            }
        }
    }

    /**
     * Adds the request to the queue, or keeps it as the pending ping task when its priority is low.
     */
    @Override
    public void execute(Runnable command) {
        // Only RequestFutureTask instances are accepted; any other Runnable throws
        // ClassCastException.
        RequestCallable.RequestFutureTask<EasResponse> task = (RequestCallable.RequestFutureTask<EasResponse>) command;
        if (task.getPriority() == RequestCallable.Priority.LOW) {
            // Fields are read and written from different threads without synchronization.
            pingTask = task;
        }
        else {
            queue.offer(task);
        }
    }
}
