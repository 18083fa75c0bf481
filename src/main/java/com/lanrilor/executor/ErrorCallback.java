package com.lanrilor.executor;

/**
 * Interface for getting error callbacks
 */
public interface ErrorCallback {
	/**
	 * Called on the main looper with the failure cause, or a wrapper when the cause was not an
	 * Exception.
	 */
	void onError(Exception e);
}
