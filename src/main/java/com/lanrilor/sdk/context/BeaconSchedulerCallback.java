/*
 * Bridges the sampler's timer to the beacon work: each timeout queues setup on the Beacon queue
 * and attaches the listener that submits the beacon.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.login.timeout.InactivityTimer;

class BeaconSchedulerCallback implements InactivityTimer.TimeoutListener {
    final SDKBeaconSampler sampler;

    BeaconSchedulerCallback(SDKBeaconSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void onTimeout() {

        QueueManager.getInstance().submitRunnable("Beacon", new BeaconSetupTask(this)).addCallback(new BeaconSampleListener(this));
    }
}
