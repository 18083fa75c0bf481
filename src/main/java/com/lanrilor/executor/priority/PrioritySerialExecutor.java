package com.lanrilor.executor.priority;

import android.annotation.SuppressLint;
import android.os.Process;

import com.lanrilor.executor.priority.PriorityRunnableTask.EnumPriorityRunnable;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An Executor that uses stored priorities to sort Runnables to run serially in a single shared
 * thread. Similar to {@link android.os.AsyncTask} but with priority sorting tasks.
 * <p>
 * Call {@code execute()} multiple times to schedule a new task. Each task is queued according to its
 * priority in Queue and run in order.
 */
@SuppressLint("NewApi")
public class PrioritySerialExecutor implements IPriorityExecutor {

    /**
     * Queue of {@link Runnable} tasks being processed.
     */
    private Queue<PriorityRunnableTask> taskQueue;
    /**
     * Executor for running {@link Runnable} tasks
     */
    private Executor workerExecutor;
    /**
     * Current {@link Runnable} task in processing
     */
    private Runnable activeTask;

    private ReentrantLock lock;

    /**
     * Called with the lock held from execute and, after each task, from the worker thread. It
     * leaves activeTask null when the queue is empty, so the next execute starts a task again.
     */
    final protected void executeNext() {
        lock.lock();
        try {
            if ((activeTask = taskQueue.poll()) != null) {
                Logger.debug("Picking from Q :" + ((PriorityRunnableTask) activeTask).priority);
                workerExecutor.execute(activeTask);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Vacuum the task queue
     *
     * @return list of runnables or nothing if the queue is empty
     */
    final public List<Runnable> drainQueue() {
        // Clears activeTask so the next execute restarts processing. A task that is already
        // running still calls executeNext when it finishes.
        lock.lock();
        try {
            activeTask = null;

            // The copy is made before the finally block clears the queue, so the caller gets the
            // pending tasks rather than an empty list.
            return new ArrayList<Runnable>(taskQueue);
        } finally {
            taskQueue.clear();
            lock.unlock();
        }
    }

    @Override
    public void execute(final Runnable runnable) {
        lock.lock();
        try {
            // check the priority of the Runnable tasks and create PriorityRunnableTask for the same
            final EnumPriorityRunnable enumPriorityRunnable = runnable instanceof PriorityRunnableTask
                    ? ((PriorityRunnableTask) runnable).priority : EnumPriorityRunnable.DEFAULT;
            // Queue up the task that has weights to be considered for running on worker thread
            taskQueue.offer(new PriorityRunnableTask(enumPriorityRunnable) {
                @Override
                public void run() {
                    try {
                        // The priority stays on the worker thread after this task ends, so every
                        // task sets its own.
                        Process.setThreadPriority(priority.threadPriority);
                        runnable.run();
                    } finally {
                        // Start next runnable in the Queue if available or do nothing
                        executeNext();
                    }
                }
            });

            // Only starts work when nothing is active; otherwise the running task's finally block
            // picks the next one, keeping execution serial.
            if (activeTask == null) {
                executeNext();
            }
        } finally {
            lock.unlock();
        }
    }

}
