package com.lanrilor.core.task;

import android.text.TextUtils;

import com.google.common.annotations.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * <code>TaskProcessor</code> is responsible for processing tasks in a sequence. All
 * tasks that are submitted to TaskProcessor are run on a worker thread and the relevant
 * callbacks are made accordingly
 */
public class TaskProcessor {

    private WeakReference<OnTaskCompleteListener> mTaskCompleteListeners;
    /**
     * A single thread keeps queued tasks strictly one at a time and in queue order.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    @SuppressWarnings("SpellCheckingInspection")
    private ExecutorService pExecutorService = Executors.newCachedThreadPool();
    private final Object lock = new Object();

    /**
     * Holds the queued task currently running; null means the queue is idle, so startExecution may
     * begin the next one.
     */
    Task mActive;

    /**
    * Queue where all the tasks are put in a FIFO structure. It is used by the execute method to place tasks at the end
    * of the queue and by scheduleNext to get the next task.
    */
    private BlockingDeque<Task> mTaskQueue = new LinkedBlockingDeque<>(16);

    /**
     * Runs the task right away on a pooled thread, bypassing the FIFO queue.
     */
    public void executeTaskParallel(Task task) {
        pExecutorService.submit(new ParallelTaskRunnable(this, task));
    }

    final void executeTask(final Task task) {
        // Listeners run on the worker thread, and onPostExecute runs only after them; a task with
        // an empty action skips notification but still gets onPostExecute.
        TaskResult taskResult = task.execute();
        final String taskAction = task.getTaskAction();
        if (!TextUtils.isEmpty(taskAction)) {
            notifyListener(taskAction, taskResult);
        }
        task.onPostExecute(taskResult);
    }

    /**
     * Check to see if the " mTaskQueue " is empty and if not, run the next task in the Queue using the
     * mExecutorService executor.
     */
    final void scheduleNext() {
        // The polled task is stored in mActive before it is submitted, because the runnable reads
        // mActive rather than taking the task directly.
        if ((mActive = mTaskQueue.poll()) != null) {
            mExecutorService.submit(new ActiveTaskRunnable(this));
        }
    }

    /**
     * Adds a task at position 0 in the FIFO mTaskQueue.
     */
    public void addAtFrontOfQueue(Task task) {
        if (task != null) {
            mTaskQueue.addFirst(task);
        }
    }

    /**
     * Adds a task at the end of the FIFO mTaskQueue without starting it.
     */
    public void addTask(Task task) {
        if (task != null) {
            mTaskQueue.add(task);
        }
    }

    /**
     * Adds a task at the end of the FIFO mTaskQueue and starts the execution of the mTaskQueue.
     */
    public void execute(Task task) {
        mTaskQueue.offer(task);
        startExecution();
    }

    @VisibleForTesting
    public Task getFirstTask() {
        return mTaskQueue.peekFirst();
    }

    @VisibleForTesting
    public Task getLastTask() {
        return mTaskQueue.peekLast();
    }

    /**
     * Removes a task from the mTaskQueue and adds it at the end.
     */
    public void moveToEnd(Task task) {
        if (task != null) {
            // If the queue is full and the task was not in it, add throws and the task is not
            // added.
            mTaskQueue.remove(task);
            mTaskQueue.add(task);
        }
    }

    /**
     * Removes a task from the mTaskQueue and adds it at position 0 in mTaskQueue.
     */
    public void moveToFirst(Task task) {
        if (task != null) {
            mTaskQueue.remove(task);
            mTaskQueue.addFirst(task);
        }
    }

    public void notifyListener(String action, TaskResult taskResult) {
        // The weak reference lets a listener be collected without being removed; notification is
        // then silently skipped.
        synchronized (lock) {
            if (mTaskCompleteListeners != null && mTaskCompleteListeners.get() != null) {
                mTaskCompleteListeners.get().onTaskComplete(action, taskResult);
            }
        }
    }

    /**
     * The argument is ignored; whichever listener is registered gets cleared.
     */
    public void removeOnTaskCompleteListener(OnTaskCompleteListener listener) {
        if (mTaskCompleteListeners != null) {
            mTaskCompleteListeners.clear();
        }
    }

    public void setOnTaskCompleteListener(OnTaskCompleteListener listener) {
        mTaskCompleteListeners = new WeakReference<>(listener);
    }

    /**
     * Called from execute method to start the task. It calls the scheduleNext method to get the next element
     * from mTaskQueue and start its execution.
     */
    public void startExecution() {
        // Calling this while a task is running does nothing, since the running task schedules the
        // next one when it finishes.
        if (mActive == null) {
            scheduleNext();
        }
    }
}
