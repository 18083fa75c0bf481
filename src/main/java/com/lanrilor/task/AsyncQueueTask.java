package com.lanrilor.task;

import android.os.Handler;
import android.os.Looper;

import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Implements a type of task that is run on a {@link TaskQueue}.
 *
 * <p>The methods defined in this class will be invoked in sequence:
 * {@link #onPreExecuteSync()}, {@link #doInBackground()}, and {@link #onPostExecute(Object)}.
 *
 * @param <Params>   The type of the parameters sent to the task upon execution.
 * @param <Progress> The type of the progress units published during the background computation.
 * @param <Result>   The type of the result of the background computation.
 */
public abstract class AsyncQueueTask<Params, Progress, Result> implements Callable<Result> {

    private static final String logTag = AsyncQueueTask.class.getSimpleName();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Object[] emptyParams = new Object[0];
    private final String queueName;
    private final Handler handler;
    /**
     * One entry is added per execute call and one is polled per call(), so repeated executes queue
     * params in order.
     */
    private ConcurrentLinkedQueue<Params[]> pendingParams = new ConcurrentLinkedQueue<>();

    /**
     * Constructor for AsyncQueueTask accepting a queue name to submit the task to.
     *
     * @param queueName Name of the TaskQueue instance to post the task to.
     */
    public AsyncQueueTask(String queueName) {
        this(queueName, mainHandler);
    }

    private AsyncQueueTask(String queueName, Handler handler) {
        this.queueName = queueName;
        this.handler = handler;
    }

    /**
     * Wrapper for {@link Handler#post(Runnable)}
     *
     * @param runnable runnable to execute
     * @return true if the runnable was placed in the handler's message queue.
     */
    private boolean postToHandler(Runnable runnable) {
        return this.handler.post(runnable);
    }

    /**
     * Hook for work before the task runs. Does nothing here.
     */
    protected static void onPreExecute() {

    }

    /**
     * Run on the task's handler before {@link #doInBackground()}; the queue thread waits
     * until it has returned. Does nothing here.
     */
    protected static void onPreExecuteSync() {

    }

    /**
     * Queues up this task for execution and is returned immediately.
     *
     * @param params The parameters of the task.
     * @return A CallbackFuture<Result> instance for listening to the task callbacks.
     */
    public final CallbackFuture<Result> execute(Params... params) {
        // A null varargs array is stored as an empty array, since ConcurrentLinkedQueue rejects
        // null elements.
        pendingParams.add(params == null ? (Params[]) emptyParams : params);
        return TaskQueue.getInstance().submit(queueName, this);
    }

    /**
     * Method to be implemented by subclasses that contains the task code. The thread that runs
     * this task is used to process a task queue.
     *
     * <p>Method must override this method to perform the computation on the queue thread.
     *
     * @return The result of the operation computed by this method. This is passed to
     * {@link #onPostExecute(Object)}.
     */
    protected abstract Result doInBackground();

    /**
     * Called on the task's handler (the main thread) after the {@link #doInBackground()}
     * method is complete.
     * <p>
     * This is useful for handling onSuccess results from the task.
     *
     * @param result The result of the operation computed by this method.
     */
    protected void onPostExecute(Result result) {

    }

    @Override
    public Result call() {
        // remove current set of params
        pendingParams.poll();

        Result result = null;
        // The latch makes the queue thread wait until onPreExecuteSync has run on the handler
        // thread.
        final CountDownLatch latch = new CountDownLatch(1);
        postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    onPreExecuteSync();
                } finally {
                    // Counting down in finally keeps the queue thread from waiting forever if the
                    // pre-execute hook throws.
                    latch.countDown();
                }
            }
        });
        try {
            // If the task is built on the main thread's looper and call() also runs there, this
            // wait never ends.
            latch.await();
            result = doInBackground();
            // A final copy is needed so the anonymous Runnable can capture the result.
            final Result value = result;
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(value);
                }
            });
        } catch (InterruptedException e) {
            // An interrupt skips both doInBackground and onPostExecute, and call() returns null.
            Logger.error(logTag, "not executing onPostExecute due to thread interrupt");
        }
        return result;
    }
}
