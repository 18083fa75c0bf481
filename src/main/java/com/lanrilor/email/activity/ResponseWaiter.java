/*
 * Lets one thread block until a set number of certificate fetch responses have arrived, or until a
 * timeout passes. The two response methods increment counters under a shared lock and notify when
 * the count reaches the expected total. awaitStatus checks the counts, waits once, checks again
 * and turns the counts into a status, calling clearPending whenever a fetch outcome is reached.
 * The second constructor holds a ready-made status, which awaitStatus returns without waiting.
 */
package com.lanrilor.email.activity;

import android.util.Log;

class ResponseWaiter {

	private static final String logTag = ResponseWaiter.class.getSimpleName();        

    // Set/reset in the constructor
	private int expectedCount;
	private int failureCount;
	private int timeoutSeconds;
	private final CertificateFetchHandler callback;
	private CertificateFetchStatus presetStatus;
	
	private final Object lock = new Object();
	
	// State variables
	private int responseCount = 0;
	
	ResponseWaiter(int expectedCount, CertificateFetchHandler callback) {
		this.expectedCount = expectedCount;
		this.failureCount = 0;
		// Scale the timeout as the number of messages increases, but cap it at 40 seconds
		this.timeoutSeconds = (expectedCount * 3) + 10;
		// For example, 2 expected gives 16 seconds and 10 gives exactly 40. A count of 11 gives
		// 43, which is cut to 40.
		if (this.timeoutSeconds > 40) {
			this.timeoutSeconds = 40;
		}
		this.callback = callback;
	}
	
	ResponseWaiter(CertificateFetchStatus status, CertificateFetchHandler callback) {
		this.expectedCount = 0;
		this.failureCount = 0;
		this.timeoutSeconds = 0;
		this.presetStatus = status;
		this.callback = callback;
	}
	
	/**
	 * Returns null while responses are still outstanding. Callers hold the lock, and reaching the
	 * total also calls clearPending.
	 */
	private CertificateFetchStatus currentStatus() {
		CertificateFetchStatus status = null;
		if (responseCount == expectedCount) {
			callback.clearPending();
			if (responseCount == failureCount) {
				status = CertificateFetchStatus.SUCCESS;
			} else {
				status = CertificateFetchStatus.SOME_FAILURE_RESPONSES_RECEIVED;
			}
		}
		return status;
	}
	
	void onFailureResponse() {
		synchronized(lock) {
			responseCount++;
			failureCount++;
			if (responseCount == expectedCount) {
				lock.notify();
			}
		}
	}
	
	void onSuccessResponse() {
		synchronized(lock) {
			responseCount++;
			if (responseCount == expectedCount) {
				lock.notify();
			}
		}
	}
	
	CertificateFetchStatus awaitStatus() {
		
		
		CertificateFetchStatus completionStatus;
		// An expected count of zero or less skips waiting and returns presetStatus. That value
		// stays null for a waiter built with the counting constructor.
		if (expectedCount < 1) {
			completionStatus = presetStatus;
		} else {
			// Wait until all responses have come in, or the timeout period elapses 
			synchronized(lock) {
				try {
					// Checking under the lock before waiting catches responses that all arrived
					// earlier. Their notify would otherwise be missed, and the call would sit out
					// the full timeout.
					completionStatus = currentStatus();
					if (completionStatus != null) {
						return completionStatus;
					}
					// Waits only once. Any wake-up that leaves responses outstanding, whether from
					// the timeout or from an early wake, ends in TIMED_OUT below.
					lock.wait(timeoutSeconds * 1000L);
					completionStatus = currentStatus();
					if (completionStatus != null) {
						return completionStatus;
					}
				} catch (InterruptedException e) {
					Log.e(logTag, "interrupted", e);
					callback.clearPending();
					return CertificateFetchStatus.INTERRUPTED;
				}
			}
			callback.clearPending();
			completionStatus = CertificateFetchStatus.TIMED_OUT;
		}
		return completionStatus;
	}

	boolean isComplete() {
		synchronized (lock) {
			return responseCount == expectedCount;
		}
	}

}
