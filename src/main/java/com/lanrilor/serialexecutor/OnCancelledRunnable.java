/*
 * Runnable that calls the task base's static, empty onCancelled hook.
 */
package com.lanrilor.serialexecutor;

class OnCancelledRunnable implements Runnable {
    @Override
    public void run() {
        AsyncExecutorTask.onCancelled();
    }
}
