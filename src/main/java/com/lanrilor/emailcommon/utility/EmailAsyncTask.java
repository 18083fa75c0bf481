/*
 * Tasks share one cached thread pool, so several can run at the same time. A task with a tracker
 * is listed in it from the moment execute is called until its result reaches the main thread,
 * where it is removed just before onPostExecute runs.
 */
package com.lanrilor.emailcommon.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread. The tracker holds the running tasks of its owner.
 */
public abstract class EmailAsyncTask<Params, Progress, Result> {

    /**
     * Shared by every task and by runInBackground. A cached pool starts a new thread whenever no
     * idle thread is free, so tasks do not queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Tracker tracker;

    public EmailAsyncTask(Tracker tracker) {
        this.tracker = tracker;
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        if (tracker != null) {
            // The task is added on the calling thread before it is submitted, so it is listed
            // before doInBackground can start.
            tracker.add(this);
        }
        // Bound to the main looper, so onPostExecute runs on the main thread whichever thread
        // called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final Result result = doInBackground(params);
            mainHandler.post(() -> {
                if (tracker != null) {
                    tracker.remove(EmailAsyncTask.this);
                }
                onPostExecute(result);
            });
        });
    }

    public static class Tracker {

        private final List<EmailAsyncTask<?, ?, ?>> tasks = new ArrayList<>();

        synchronized void add(EmailAsyncTask<?, ?, ?> task) {
            tasks.add(task);
        }

        synchronized void remove(EmailAsyncTask<?, ?, ?> task) {
            tasks.remove(task);
        }
    }
}
