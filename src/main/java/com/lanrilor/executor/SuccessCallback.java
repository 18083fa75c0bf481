package com.lanrilor.executor;

/**
 * A success callback to be called when a listenable task finishes successfully
 *
 * @param <T> type returned by the success listener
 */
public interface SuccessCallback<T> {
	/**
	 * Called on the main looper with the value the task produced.
	 */
	void onSuccess(T result);
}
