/*
 * Runs tasks one after another on a single Handler and its looper thread. Each submitted Runnable
 * or Callable is wrapped in a listenable task and stored in tasks under the submitted object. The
 * task is then posted as a Message whose what tag is 1 for an immediate post and 2 for a delayed
 * one. Each schedule call refreshes lastUsed, so an idle check can call quitSafely, which reads
 * those tags to decide whether the looper may stop.
 */
package com.lanrilor.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

class HandlerQueue {

	private static final String TAG = HandlerQueue.class.getSimpleName();

	/** the tasks added to this queue that have not completed yet */
	final ConcurrentHashMap<Object, Runnable> tasks = new ConcurrentHashMap<Object, Runnable>(); 
	private Handler handler;
	long lastUsed;

	HandlerQueue(Handler handler) {
		lastUsed = System.currentTimeMillis();
		this.handler = handler;
	}

	private boolean postNow(Runnable runnable) {
		Message msg = Message.obtain(handler, runnable);
		// 1 marks an immediate post
		msg.what = 1;
		// A zero delay still goes through a Message, so that the message can carry its what tag.
		return handler.sendMessageDelayed(msg, 0);
	}

	private boolean postDelayed(Runnable runnable, long timeMs) {
		Message msg = Message.obtain(handler, runnable);
		// 2 marks a delayed post
		msg.what = 2;
		return handler.sendMessageDelayed(msg, timeMs);
	}

	synchronized ListenableTask<Boolean> scheduleRunnable(Runnable runnable, long timeMs) {
		lastUsed = System.currentTimeMillis();
		// A timeMs of 0 or any negative value, such as the -1 used by the non-delayed submit
		// methods, posts at once.
		boolean delayed = timeMs > 0;
		RunnableTask task = new RunnableTask(this, runnable, Boolean.TRUE, runnable);
		tasks.put(runnable, task);
		if (delayed ? postDelayed(task, timeMs) : postNow(task))
			return task;
		// sendMessageDelayed returns false when the looper is exiting, and the caller then gets
		// null instead of a task.
		return null;
	}

	synchronized <T> ListenableTask<T> scheduleCallable(Callable<T> callable, long timeMs) {
		lastUsed = System.currentTimeMillis();
		boolean delayed = timeMs > 0;
		CallableTask<T> task = new CallableTask<T>(this, callable, callable);
		tasks.put(callable, task);
		if (delayed ? postDelayed(task, timeMs) : postNow(task))
			return task;
		return null;
	}

	void setThreadPriority(int priority) {
		Thread thread = handler.getLooper().getThread();
		if (thread.getPriority() != priority)
			thread.setPriority(priority);
	}

	synchronized boolean quitSafely(boolean safe) {
		// The main looper is never quit; for it this method always returns false.
		if (handler.getLooper() != Looper.getMainLooper()) {
			boolean hasPostMessages = handler.hasMessages(1);
			boolean hasPostDelayMessages = handler.hasMessages(2);
			Logger.d(TAG, "quit safe=" + safe + ", hasPostMessages=" + hasPostMessages + ", hasPostDelayMessages="
					+ hasPostDelayMessages);
			// An unsafe quit stops the looper at once. A safe quit succeeds only when no message
			// tagged 1 or 2 is pending.
			if (!safe || (!hasPostMessages && !hasPostDelayMessages)) {
				handler.getLooper().quit();
				return true;
			}
		}
		return false;
	}
}
