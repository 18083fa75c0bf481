package com.lanrilor.serialexecutor;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Executes tasks one at a time, in the order they were submitted. This is ensured by keeping a
 * queue of tasks and handing the next one to a delegate {@link java.util.concurrent.Executor}
 * only after the previous one has finished.
 * {@link SerialExecutorService} wraps this class as an {@link java.util.concurrent.ExecutorService}.
 */
@SuppressLint("NewApi")
public class SerialExecutor implements Executor {

    /**
     * Holds the queued tasks that still need to be executed.
     */
    protected final Deque<Runnable> tasks = new ArrayDeque<Runnable>();

    /**
     * Used for holding the task currently being executed.
     */
    private Runnable active;

    /**
     * Special lock needed because of careful use of {@link #tasks} and {@link #active}.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * The actual executor that this class queues the tasks on.
     */
    private final Executor delegate;

    /**
     * @param executor the delegate executor
     */
    public SerialExecutor(Executor executor) {
        // Every queued task runs on this executor, one at a time.
        delegate = executor;
    }

    /**
     * Hands the next queued task, if any, to the delegate executor.
     */
    protected final void scheduleNext() {
        lock.lock();
        try {
            // Setting active to null when the queue is empty lets the next execute() start a task
            // right away.
            if ((active = tasks.poll()) != null) {
                // Called while holding the lock. If the delegate runs the task inline, the task's
                // own scheduleNext re-enters the same lock, which is why a ReentrantLock is used.
                delegate.execute(active);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes all scheduled tasks from the queue
     * Still active task continues to run but is not scheduled to run again.
     *
     * @return a list of all tasks currently scheduled (excluding the currently executing task)
     *          so a caller may re-schedule those tasks.
     */
    public final List<Runnable> drainTasks() {

        lock.lock();
        try {
            // Clearing active means a later execute() schedules its task immediately, even if the
            // drained active task is still running.
            active = null;
            // Returns a copy, since tasks is cleared in the finally block after this copy is made.
            // The list holds the wrappers built by execute(), not the caller's own Runnables.
            return new ArrayList<Runnable>(tasks);
        } finally {
            tasks.clear();
            lock.unlock();
        }
    }

    public void execute(final Runnable task) {
        lock.lock();
        try {
            // The wrapper calls scheduleNext even when the task throws, so one failing task does
            // not stall the queue.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only starts the chain when nothing is running; otherwise the finishing task picks up
            // the next one.
            if (active == null) {
                scheduleNext();
            }
        } finally {
            lock.unlock();
        }
    }
}
