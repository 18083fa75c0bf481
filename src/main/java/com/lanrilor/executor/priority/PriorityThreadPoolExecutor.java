package com.lanrilor.executor.priority;

import com.lanrilor.executor.priority.PriorityRunnableTask.EnumPriorityRunnable;
import com.lanrilor.executor.priority.PriorityRunnableTask.TaskRunnableComparator;
import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An Executor that uses stored priorities to sort Runnables to run concurrently from a thread pool.
 * Similar to {@link android.os.AsyncTask} but with priority sorting tasks.
 * <p>
 * Call {@code execute()} multiple times to schedule a new task. Each task is queued according to its
 * priority in Queue and run in order.
 * Based on {@link ThreadPoolExecutor}
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor implements IPriorityExecutor {

    /**
     * At least 6 threads on devices with fewer than 4 processors, otherwise one per processor.
     */
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() < 4 ? 6
            : Runtime.getRuntime().availableProcessors();

    public PriorityThreadPoolExecutor() {
        // The queue is ordered by TaskRunnableComparator and 11 is only its initial capacity; it
        // is unbounded. ThreadPoolExecutor adds threads beyond the core of 4 only when the queue
        // refuses an offer, so with an unbounded queue the pool stays at 4 threads and
        // MAX_POOL_SIZE is not reached.
        super(4, MAX_POOL_SIZE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new
                TaskRunnableComparator()));
    }

    @Override
    public void allowCoreThreadTimeOut(boolean allowCoreThreadTimeOut) {
        super.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return super.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    @Override
    public boolean isShutdown() {
        return super.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return super.isTerminated();
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Tasks given via submit are wrapped here, so the priority must be taken from the runnable
        // before it is hidden inside the future.
        EnumPriorityRunnable enumPriorityRunnable = EnumPriorityRunnable.DEFAULT;
        if (runnable instanceof PriorityRunnableTask) {
            enumPriorityRunnable = ((PriorityRunnableTask) runnable).priority;
        }
        Logger.debug(enumPriorityRunnable + " Current Thread pool" + getPoolSize());

        // The comparator on the queue then sees a PriorityFutureTask rather than the original
        // runnable.
        return new PriorityFutureTask<T>(enumPriorityRunnable, runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> task) {
        EnumPriorityRunnable enumPriorityRunnable = EnumPriorityRunnable.DEFAULT;
        if (task instanceof PriorityRunnableTask) {
            enumPriorityRunnable = ((PriorityRunnableTask) task).priority;
        }
        Logger.debug("Current Thread pool" + getPoolSize());

        return new PriorityFutureTask<T>(enumPriorityRunnable, task);
    }

    @Override
    public void setCorePoolSize(int corePoolSize) {
        super.setCorePoolSize(corePoolSize);
    }

    @Override
    public void setMaximumPoolSize(int maximumPoolSize) {
        super.setMaximumPoolSize(maximumPoolSize);
    }

    /**
     * Helper class to schedule tasks based on the priority
     *
     * @param <T> Type of the Callable or Runnable
     */
    private static final class PriorityFutureTask<T> extends FutureTask<T> implements
            Comparable {

        private final EnumPriorityRunnable priority;

        public PriorityFutureTask(EnumPriorityRunnable priority, Runnable runnable, T value) {
            super(runnable, value);
            this.priority = priority;
        }

        public PriorityFutureTask(EnumPriorityRunnable priority, Callable<T> task) {
            super(task);
            this.priority = priority;
        }

        /**
         * Compares the priorities of the future tasks to be rescheduled to the Queue
         *
         * @param another Future task or Object to compare with
         * @return result of the comparison
         */
        @Override
        public final int compareTo(Object another) {
            // Throws ClassCastException if compared with any other type.
            PriorityFutureTask anotherTask = (PriorityFutureTask) another;

           // Lower threadPriority values sort first. Android uses smaller numbers for more urgent
           // threads, so those are dequeued earlier.
           return  Integer.valueOf(priority.threadPriority)
                    .compareTo(anotherTask.priority.threadPriority);
        }
    }

}
