package com.lanrilor.log.rolling;

import com.lanrilor.executor.ListenableTask;

/**
 * a wrapper for the task passed into {@link RollingLogger#schedule(Runnable, long)}
 */
class RollingLogFuture extends ListenableTask<Boolean> {
	/**
	 * Owner is kept for reference; done() adds nothing beyond the base class.
	 */
	final RollingLogger owner;

	/**
	 * Instantiates a new future for the task.
	 *
	 * @param owner the owner, which contains the related task queue
	 * @param task  the task added to the scheduler.
	 */
	RollingLogFuture(final RollingLogger owner, final Runnable task, final Boolean data) {
		super(task, data);
		this.owner = owner;
	}

	@Override
	protected void done() {
		super.done();
	}

}
