/*
 * Adds a static, empty progress hook to the task base; P is only declared.
 */
package com.lanrilor.serialexecutor;

public abstract class AsyncProgressExecutorTask<I, P, R> extends AsyncExecutorTask<I, R> {
    protected static void onProgressUpdate() {

    }
}
