/*
 * Runnable that, when run, asks the SDK context's settings fetch helper to schedule an SDK
 * settings fetch with the stored time.
 */
package com.lanrilor.sdk.context;

class SdkFetchScheduleTask implements Runnable {

    final SDKContextImpl contextImpl;
    final int time;

    SdkFetchScheduleTask(SDKContextImpl contextImpl, int time) {
        this.contextImpl = contextImpl;
        this.time = time;
    }

    @Override
    public void run() {
        contextImpl.mSdkFetchSettingsHelper.scheduleSdkFetch(time);
    }
}
