/*
 * Extends FutureTask so callers can attach success and error callbacks instead of blocking on get.
 * When the task finishes, done records either the result or the exception that was unwrapped from
 * it. The matching listeners are copied, cleared and handed to a notifier posted on the main
 * looper. A listener added after completion goes through the same path at once, so callbacks
 * always run on the main thread. All listener state is changed under the task's monitor.
 */
package com.lanrilor.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask which allows you to add success and error listeners.
 */
public class ListenableTask<T> extends FutureTask<T> {

	/** Main looper handler, cached per thread */
	static final ThreadLocal<Handler> threadHandler = new ThreadLocal<Handler>();
	/**
	 * Set only after get returns normally; dispatch checks it before exception.
	 */
	private boolean completed = false;

	private T result;
	private Exception exception;
	private LinkedList<SuccessCallback<T>> successListeners;
	private LinkedList<ErrorCallback> errorListeners;

	public ListenableTask(Runnable runnable, T result) {
		super(runnable, result);
	}

	public ListenableTask(Callable<T> callable) {
		super(callable);
	}

	/**
	 * Runs after each listener is added. Before completion neither field is set and nothing
	 * happens; after completion the new listener is delivered right away.
	 */
	private void dispatch() {
		if (completed) {
			notifySuccess(result);
		} else if (exception != null) {
			notifyFailure(exception);
		}
	}

	private void notifyFailure(Exception e) {
		if (errorListeners != null) {
			// Once the task has failed, no success notification can follow. The error list is kept
			// but emptied, so a later onError call is still delivered.
			successListeners = null;
			// Copying before clearing lets the notifier iterate on the main thread while this list
			// keeps changing under the lock.
			ArrayList<ErrorCallback> copy = new ArrayList<ErrorCallback>(errorListeners);
			errorListeners.clear();
			postToMainLooper(new ErrorNotifier(this, copy, e));
		}
	}

	private void notifySuccess(T result) {
		if (successListeners != null) {
			errorListeners = null;
			ArrayList<SuccessCallback<T>> copy = new ArrayList<SuccessCallback<T>>(successListeners);
			successListeners.clear();
			postToMainLooper(new SuccessNotifier(this, copy, result));
		}
	}

	/**
	 * Each calling thread builds its main-looper Handler once. The handler posts rather than
	 * running the callbacks inline.
	 */
	static void postToMainLooper(Runnable runnable) {
		Handler handler = threadHandler.get();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
			threadHandler.set(handler);
		}
		handler.post(runnable);
	}

	private void addErrorListener(ErrorCallback callback) {
		if (errorListeners == null)
			errorListeners = new LinkedList<ErrorCallback>();
		errorListeners.add(callback);
	}

	private void addSuccessListener(SuccessCallback<T> callback) {
		if (successListeners == null)
			successListeners = new LinkedList<SuccessCallback<T>>();
		successListeners.add(callback);
	}

	/**
	 * Adds both an error and a success callback
	 * 
	 * @param callback The callback
	 * @return This task
	 */
	public synchronized ListenableTask<T> addCallback(ResultCallback<T> callback) {
		addSuccessListener(callback);
		addErrorListener(callback);
		// One ResultCallback sits in both lists. On completion the list for the other outcome is
		// dropped, so it hears only the outcome that happened.
		dispatch();
		return this;
	}

	/**
	 * Adds an error callback
	 * 
	 * @param callback The callback
	 * @return This task
	 */
	public synchronized ListenableTask<T> onError(ErrorCallback callback) {
		addErrorListener(callback);
		dispatch();
		return this;
	}

	/**
	 * Adds a success callback
	 * 
	 * @param callback The callback
	 * @return This task
	 */
	public synchronized ListenableTask<T> onSuccess(SuccessCallback<T> callback) {
		addSuccessListener(callback);
		dispatch();
		return this;
	}

	@Override
	protected synchronized void done() {
		try {
			// get does not block here, since done runs only after the future has finished.
			result = get();
			completed = true;
			notifySuccess(result);
		} catch (InterruptedException | ExecutionException | CancellationException e) {
			// For an ExecutionException the cause is what the callable threw. A cause that is not
			// an Exception, such as an Error or none, is wrapped in a new Exception.
			Throwable cause = e.getCause();
			if (cause instanceof Exception)
				exception = (Exception) cause;
			else
				exception = new Exception(cause);
			notifyFailure(exception);
		}
	}


}
