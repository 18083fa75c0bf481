/*
 * Wraps a Runnable as a ListenableTask that yields a fixed result and, once finished, removes its
 * entry from its owning queue's tasks map.
 */
package com.lanrilor.executor;

/**
 * A listenable task for handler queues
 * 
 */
class RunnableTask extends ListenableTask<Boolean> {

	final HandlerQueue owner;
	final Runnable runnable;

	RunnableTask(HandlerQueue owner, Runnable task, Boolean result, Runnable runnable) {
		super(task, result);
		this.owner = owner;
		this.runnable = runnable;
	}

	@Override
	protected void done() {
		owner.tasks.remove(runnable);
		super.done();
	}
}
