package com.lanrilor.email.activity.setup;

/**
 * Callback for delivering a do not disturb state.
 */
public interface DoNotDisturbStateCallback {
	// Receives the current do not disturb state
	void onDoNotDisturbState(String state);
}
