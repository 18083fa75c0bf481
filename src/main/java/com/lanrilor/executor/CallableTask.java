package com.lanrilor.executor;

import java.util.concurrent.Callable;

/**
 * A listenable task for handler queues
 * 
 * @param <T> type returned by the callable
 */
class CallableTask<T> extends ListenableTask<T> {
	final HandlerQueue owner;
	final Callable callable;

	/**
	 * The third argument is the key under which the owner's tasks map holds this task.
	 */
	CallableTask(HandlerQueue owner, Callable<T> callable, Callable runnable) {
		super(callable);
		this.owner = owner;
		this.callable = runnable;
	}

	@Override
	protected void done() {
		// Removes the task from the owner's pending map before listeners are notified.
		owner.tasks.remove(callable);
		super.done();
	}
}
