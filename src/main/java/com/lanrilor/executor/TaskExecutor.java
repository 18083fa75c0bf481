package com.lanrilor.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A class for managing tasks on a task queue
 */
public class TaskExecutor {

	/**
	 * Executes a long running task on a background thread
	 *
	 * @param task to execute
	 * @return Future to get the task status and result
	 */
	public static <T> Future<T> submit(final Callable<T> task) {
		// Every task lands on one shared queue, so tasks submitted here run one after another,
		// never in parallel.
		return QueueManager.getInstance().submitCallable("DefaultQueue", task);
	}

}
