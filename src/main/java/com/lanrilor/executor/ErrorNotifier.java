/*
 * Delivers one stored exception to a snapshot list of error callbacks, in list order, when run.
 * ListenableTask builds it and posts it on the main looper.
 */
package com.lanrilor.executor;

import java.util.ArrayList;

/**
 * Utility class to notify errors on the main looper
 *
 */
class ErrorNotifier implements Runnable {
	final ListenableTask task;
	final ArrayList callbacks;
	final Exception error;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	ErrorNotifier(ListenableTask task, ArrayList callbacks, Exception error) {
		this.task = task;
		this.callbacks = callbacks;
		this.error = error;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// The unchecked cast holds because notifyFailure passes only a copy of errorListeners.
		for (ErrorCallback callback : (ArrayList<ErrorCallback>) callbacks)
			callback.onError(error);
	}
}
