/*
 * Declares an abstract task base with one private static SerialExecutorService over a cached
 * thread pool, shared by every subclass.
 */
package com.lanrilor.serialexecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractSyncTask<S, T> extends AsyncExecutorTask<S, T> {
    private static final ExecutorService serialExecutor = new SerialExecutorService(Executors.newCachedThreadPool());
}
