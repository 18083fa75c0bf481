/*
 * Runs a subclass's doInBackground as a Callable on a worker thread and posts callbacks to the
 * Android main thread around it. call() takes the next parameter array from an internal queue,
 * posts onPostExecute to the main looper and blocks until it has run, then runs doInBackground,
 * then posts onPreExecute without waiting. The shared cached executorService and threadFactory are
 * public static, so every task instance uses one pool. The hooks are static methods, so the calls
 * in call() always bind to the empty bodies here.
 */
package com.lanrilor.serialexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AsyncExecutorTask<S, T> implements Callable<T> {

    private static final String tag = AsyncExecutorTask.class.getSimpleName();

    /**
     * Names each thread with the class's simple name and a running number starting at 1, for
     * example "AsyncExecutorTask-1", then "AsyncExecutorTask-2".
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicLong counter = new AtomicLong();

        public final Thread newThread(Runnable r) {
            return new Thread(r, AsyncExecutorTask.class.getSimpleName() + "-" + counter.incrementAndGet());
        }

    };

    /**
     * Cached pool: idle threads are reused, and a new named thread is created whenever none is
     * free.
     */
    public static final ExecutorService executorService =
            Executors.newCachedThreadPool(threadFactory);

    private static final Object[] emptyArgs = new Object[] {};
    
    /**
     * Concurrent queue, so call() can poll it from a worker thread while other threads add to it.
     */
    private ConcurrentLinkedQueue<S[]> paramQueue = new ConcurrentLinkedQueue<S[]>();

    protected final Handler handler;

    protected static void onPreExecute() {

    }

    protected static void onPostExecute() {

    }

    protected static void onCancelled() {

    }

    protected abstract T doInBackground(S... params);

    /**
     * The handler is bound to the main looper, so the posted runnables run on the main thread
     * whatever thread builds the task.
     */
    public AsyncExecutorTask() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final T call() throws InterruptedException {
        // poll() returns null when the queue is empty, so doInBackground may receive null
        // parameters.
        final S[] params = paramQueue.poll();

        final CountDownLatch latch = new CountDownLatch(1);

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onPostExecute();
                } finally {
                    latch.countDown();
                }
            }
        });

        // Blocks this worker until the main-thread callback has finished; the countDown in finally
        // releases it even if the callback throws.
        latch.await();

        T result = doInBackground(params == emptyArgs ? null : params);

        // Posted without waiting, so the result can be returned before this callback has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
            }
        });

        return result;
    }
}
