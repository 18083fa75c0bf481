package com.lanrilor.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * FutureTask that posts its completion to success or failure callbacks on the main thread.
 *
 * @param <T> parameterized type matching that of FutureTask<T>.
 */
public class CallbackFuture<T> extends FutureTask<T> {

    /**
     * Each posting thread caches its own main-looper Handler, so one is built only once per
     * thread.
     */
    static final ThreadLocal<Handler> threadHandler = new ThreadLocal<Handler>();

    private LinkedList<IFutureFailureCallback> failureCallbacks;
    private LinkedList<IFutureSuccessCallback<T>> successCallbacks;

    private T result;
    private Exception exception;

    /**
     * Common constructor for FutureTask.
     *
     * @param r      The runnable task to execute.
     * @param result The default value to return by FutureTask#get().
     */
    public CallbackFuture(Runnable r, T result) {
        super(r, result);
    }

    /**
     * Common constructor forFutureTask that wraps a Callable.
     *
     * @param callable The callable task to execute.
     */
    public CallbackFuture(Callable<T> callable) {
        super(callable);
    }

    /**
     * Executes a runnable on the main UI thread.
     * <p>Really just a helper method to get a Handler and call {@link Handler#post(Runnable)}.
     *
     * @param r The runnable to execution on the UI thread
     */
    private static void postToMainThread(Runnable r) {
        Handler handler = threadHandler.get();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            threadHandler.set(handler);
        }
        handler.post(r);
    }

    /**
     * This method implements the FutureTask#done() method, overriding the method from the base
     * class. This method will be called internally by the FutureTask class immediately after
     * the task has completed.
     * <p>This class makes no assumptions about a particular thread context
     * (internally, FutureTask#done() may not be running within the thread context in which
     * FutureTask#run() was called).
     * <p>Stores the result or the exception and posts a pass over the matching callbacks
     * to the main thread.
     */
    @Override
    protected synchronized void done() {
        try {
            // get() does not block here because done() runs only after the task has finished; a
            // thrown task surfaces as an ExecutionException.
            result = get();
            if (successCallbacks != null) {
                // Once the outcome is success, failure callbacks are dropped so they can never run
                // later.
                failureCallbacks = null;

                // copy callbacks and clear list so they are not double invoked
                final ArrayList<IFutureSuccessCallback<T>> list = new ArrayList<IFutureSuccessCallback<T>>(this.successCallbacks);
                // Clearing the live list after copying keeps any later pass from invoking the same
                // callbacks again.
                successCallbacks.clear();

                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (IFutureSuccessCallback<T> sc : list) {
                        }
                    }
                });
            }
        } catch (final Exception e) {
            exception = e;
            if (failureCallbacks != null) {
                // Once the outcome is failure, success callbacks are dropped.
                successCallbacks = null;

                // copy callbacks and clear list so they are not double invoked
                final ArrayList<IFutureFailureCallback> list = new ArrayList<IFutureFailureCallback>(this.failureCallbacks);
                failureCallbacks.clear();

                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (IFutureFailureCallback t : list) {
                        }
                    }
                });
            }
        }
    }

}
