/*
 * Runnable that calls the static, empty progress hook of the progress task base.
 */
package com.lanrilor.serialexecutor;

class OnProgressUpdateRunnable implements Runnable {
    @Override
    public void run() {
        AsyncProgressExecutorTask.onProgressUpdate();
    }
}
