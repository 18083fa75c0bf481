/*
 * Runnable that, when run, asks the SDK context's commands fetch helper to schedule a commands
 * fetch with the stored time.
 */
package com.lanrilor.sdk.context;

class CommandsFetchTask implements Runnable {

    final SDKContextImpl contextImpl;
    final int time;

    CommandsFetchTask(SDKContextImpl contextImpl, int time) {
        this.contextImpl = contextImpl;
        this.time = time;
    }

    @Override
    public void run() {
        contextImpl.mSdkCommandsFetchHelper.scheduleCommandsFetch(time);
    }
}
