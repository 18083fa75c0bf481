package com.lanrilor.executor;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A class for managing queues of tasks that are processed sequentially on background threads
 */
public class QueueManager implements Runnable, Thread.UncaughtExceptionHandler {

	private static final String TAG = QueueManager.class.getSimpleName();

	private static QueueManager INSTANCE = new QueueManager();

	private final HashMap<Object, HandlerQueue> queues;
	private final HashMap<Object, Integer> priorities;
	private final Handler reaperHandler;

	private QueueManager() {
		queues = new HashMap<Object, HandlerQueue>();
		priorities = new HashMap<Object, Integer>();
		// One reaper thread checks every 60000 ms, one minute, for queues to shut down.
		HandlerThread reaper = new HandlerThread("QReaper", 1);
		reaper.start();
		reaperHandler = new Handler(reaper.getLooper());
		reaperHandler.postDelayed(this, 60000L);
	}

	/**
	 * Each key gets its own HandlerThread, so tasks in one queue run in order. A priority set
	 * before the queue exists is used at creation; otherwise it starts at priority 1.
	 */
	private synchronized HandlerQueue getOrCreateQueue(Object key, boolean createIfAbsent) {
		HandlerQueue handlerQueue = queues.get(key);
		if (handlerQueue == null && createIfAbsent) {
			Integer priority = priorities.get(key);
			int p = priority == null ? 1 : priority;
			HandlerThread thread = new HandlerThread("Q-" + key, p);
			// Uncaught exceptions on queue threads are only logged.
			thread.setUncaughtExceptionHandler(this);
			thread.start();
			handlerQueue = new HandlerQueue(new Handler(thread.getLooper()));
			queues.put(key, handlerQueue);
		}
		return handlerQueue;
	}

	/**
	 * Returns the singleton queue manager
	 *
	 * @return The queue manager
	 */
	public static QueueManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Executes a long running task on a background thread
	 *
	 * @param queue in which to execute the runnable
	 *            <p>
	 *            The queue does not have to be registered ahead of time; its thread is created on first use.
	 *            </p>
	 * @param runnable to execute
	 * @return a listenable task to get the task status and result
	 */
	public ListenableTask<Boolean> submitRunnable(Object queue, final Runnable runnable) {
		// The -1 delay means an immediate post.
		return submitRunnableDelayed(queue, runnable, -1);
	}

	/**
	 * Executes a long running task on a background thread
	 *
	 * @param queue in which to execute the runnable
	 *            <p>
	 *            The queue does not have to be registered ahead of time; its thread is created on first use.
	 *            </p>
	 * @param runnable to execute
	 * @param delayMs The delay in ms before executing the task
	 * @return a listenable task to get the task status and result
	 */
	public synchronized ListenableTask<Boolean> submitRunnableDelayed(Object queue, final Runnable runnable, long delayMs) {
		// Runs while this manager is locked, so the reaper cannot remove the queue between its
		// lookup and the scheduling of the task.
		return getOrCreateQueue(queue, true).scheduleRunnable(runnable, delayMs);
	}

	/**
	 * Executes a long running task on a background thread
	 *
	 * @param queue in which to execute the task
	 *            <p>
	 *            The queue does not have to be registered ahead of time; its thread is created on first use.
	 *            </p>
	 * @param task to execute
	 * @return A future to get the task status and result
	 */
	public <T> ListenableTask<T> submitCallable(Object queue, final Callable<T> task) {
		return submitCallableDelayed(queue, task, -1);
	}

	/**
	 * Executes a long running task on a background thread
	 *
	 * @param queue in which to execute the task
	 *            <p>
	 *            The queue does not have to be registered ahead of time; its thread is created on first use.
	 *            </p>
	 * @param task to execute
	 * @param timeMillis The delay in ms before executing the task
	 * @return A future to get the task status and result
	 */
	public synchronized <T> ListenableTask<T> submitCallableDelayed(Object queue, final Callable<T> task, long timeMillis) {
		return getOrCreateQueue(queue, true).scheduleCallable(task, timeMillis);
	}

	/**
	 * Sets the processing priority of a queue
	 *
	 * @param queue to set the priority of
	 * @param priority to set
	 * @return The queue manager
	 */
	public synchronized QueueManager setPriority(Object queue, int priority) {
		// The priority is stored even when no queue exists yet, so a queue created later starts
		// with it.
		priorities.put(queue, priority);
		HandlerQueue handlerQueue = getOrCreateQueue(queue, false);
		if (handlerQueue != null)
			handlerQueue.setThreadPriority(priority);
		return this;
	}

	/** Quits queues that have been idle for over a minute, then reschedules itself */
	@Override
	public synchronized void run() {
		// Iterates over a copy of the keys because entries are removed from the map during the
		// loop.
		Set<Object> keys = new HashSet<Object>(queues.keySet());
		long now = System.currentTimeMillis();
		for (Object key : keys) {
			HandlerQueue handler = queues.get(key);
			if (handler != null) {
				long dif = now - handler.lastUsed;
				// A queue idle for 60 seconds is quit only when it has nothing pending; otherwise
				// it is checked again on the next pass.
				if (dif > 60000L) {
					Logger.d(TAG, "attempting to quit task queue handler " + key + " after timeout");
					if (handler.quitSafely(true)) {
						Logger.d(TAG, "removing queue after quit safely success for task queue handler " + key);
						queues.remove(key);
					}
				}
			}
		}
		// Reschedules itself, so the check repeats every minute for the life of the process.
		reaperHandler.postDelayed(this, 60000L);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "uncaught exception in task queue " + thread.getName(), ex);
	}
}
