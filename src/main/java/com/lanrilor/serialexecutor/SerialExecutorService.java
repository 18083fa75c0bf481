/*
 * Wraps SerialExecutor as an ExecutorService, so submitted work runs one task at a time in
 * submission order on the given executor. submit() and invoke methods from AbstractExecutorService
 * all end in execute(), which queues on the serial executor. Shutdown only sets a flag and empties
 * the pending queue; the running task keeps going.
 */
package com.lanrilor.serialexecutor;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SerialExecutorService extends AbstractExecutorService {

    final SerialExecutor serialExecutor;
    private boolean shutDown = false;

    public SerialExecutorService(Executor executor) {
        serialExecutor = new SerialExecutor(executor);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        // Going through submit queues the drain behind every task already pending, so it runs only
        // after those finish and then removes whatever was queued after it.
        final Future<?> future = submit(new Runnable() {
            public void run() {

                serialExecutor.drainTasks();

            }
        });

        boolean success = false;
        try {
            future.get(timeout, timeUnit);
            success = true;
        } catch (ExecutionException e) {
            // A failure inside the drain task is reported to the caller as an
            // InterruptedException.
            throw new InterruptedException("could not wait for termination task to finish");
        } catch (TimeoutException e) {
        }

        // True only if the drain task finished within the timeout; on timeout the result is false.
        return success;
    }

    @Override
    public void execute(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    @Override
    public boolean isShutdown() {
        return shutDown;
    }

    @Override
    public boolean isTerminated() {
        // Reports the same flag as isShutdown, so it turns true as soon as shutdown is called.
        return shutDown;
    }

    /**
    *	After shutdown first cancels future tasks.
    */
    @Override
    public void shutdown() {
        shutDown = true;
        serialExecutor.drainTasks();
    }

    /**
     * After shutdown first cancels future tasks.
     */
    @Override
    public List<Runnable> shutdownNow() {
        shutDown = true;
        // The returned runnables are the wrappers SerialExecutor queued, each of which calls
        // scheduleNext after running its task.
        return serialExecutor.drainTasks();
    }
}
