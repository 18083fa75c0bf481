package com.lanrilor.task;

/**
 * Wrapper to run {@link AsyncQueueTask#onPreExecute()}.
 */
class OnPreExecuteRunnable implements Runnable {
    @Override
    public void run() {
        // Calls the static no-op hook, so this runnable has no effect.
        AsyncQueueTask.onPreExecute();
    }
}
