/*
 * Declares an abstract task base class holding one static executor, built once in the static
 * initializer from a cached thread pool.
 */
package com.lanrilor.net;

import com.lanrilor.serialexecutor.AsyncProgressExecutorTask;
import com.lanrilor.serialexecutor.SerialExecutorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncHttpRequest extends AsyncProgressExecutorTask<Void, Integer, Integer>
{
    private static final ExecutorService executor;

    static
    {
        executor = new SerialExecutorService(Executors.newCachedThreadPool());
    }


}
