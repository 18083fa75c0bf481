/*
 * Delivers one stored result to a snapshot list of success callbacks, in list order, when run.
 * ListenableTask posts it on the main looper.
 */
package com.lanrilor.executor;

import java.util.ArrayList;

/**
 * Utility class to notify success on the main looper
 *
 */
class SuccessNotifier implements Runnable {
	final ListenableTask task;
	final ArrayList callbacks;
	final Object value;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	SuccessNotifier(ListenableTask task, ArrayList callbacks, Object value) {
		this.task = task;
		this.callbacks = callbacks;
		this.value = value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {
		// The raw cast matches notifySuccess, which passes only a copy of successListeners.
		for (SuccessCallback callback : (ArrayList<SuccessCallback>) callbacks)
			callback.onSuccess(value);
	}
}
