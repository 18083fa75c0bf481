package com.lanrilor.sdk.appsmonitor;

import java.util.Timer;
import java.util.TimerTask;

class Throttle {
	private final Timer timer;
	private final Runnable callback;
	/**
	 * Always set, so reschedule can cancel it without a null check.
	 */
	private MyTimerTask task;

	private class MyTimerTask extends TimerTask {
		/**
		 * Set before the timer's cancel so a run already started by the timer does nothing.
		 */
		private boolean cancelled;

		@Override
		public boolean cancel() {
			cancelled = true;

			return super.cancel();
		}

		@Override
		public void run() {
			if (!cancelled) {
				callback.run();
			}
		}
	}

	/**
	 * Constructs this object with {@code timer} for executing {@code callback} in delayed way.
	 * Use {@link #reschedule()} to starting/restarting the timer.
	 *
	 * @param timer Timer for delayed execution of the call back.
	 * @param callback Call back
	 */
	Throttle(final Timer timer, final Runnable callback) {
		this.timer = timer;
		this.callback = callback;

		task = new MyTimerTask();
	}

	/**
	 * Reschedules task of firing the call back, so that half a second from
	 * now it is called once. Each call cancels the previously scheduled one,
	 * so calls less than half a second apart result in a single call back (this is the throttle effect).
	 */	
	final void reschedule() {
		// Cancelling an already run or cancelled task is harmless, so every call can cancel first.
		task.cancel();
		task = new MyTimerTask();

		// Each call puts off the callback by 500 ms more; calls 300 ms apart keep pushing it later
		// until a 500 ms gap.
		timer.schedule(task, 500);
	}
}
