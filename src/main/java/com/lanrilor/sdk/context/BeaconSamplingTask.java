/*
 * Runnable that, when run, asks the SDK context's beacon sampler to schedule beacon sampling with
 * the stored time value.
 */
package com.lanrilor.sdk.context;

class BeaconSamplingTask implements Runnable {

    final SDKContextImpl contextImpl;
    final int time;

    BeaconSamplingTask(SDKContextImpl contextImpl, int time) {
        this.contextImpl = contextImpl;
        this.time = time;
    }

    @Override
    public void run() {
        contextImpl.mSdkBeaconSampler.scheduleBeaconSampling(time);
    }
}
