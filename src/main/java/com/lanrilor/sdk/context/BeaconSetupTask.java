/*
 * Runs on the Beacon queue before a beacon is sent, writing a new payload builder and secure
 * channel config into the sampler fields that BeaconSampleListener then reads.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.bizlib.beacon.CustomBeaconPayloadBuilder;
import com.lanrilor.util.ServerSettingsManager;

class BeaconSetupTask implements Runnable {
    final BeaconSchedulerCallback callback;

    BeaconSetupTask(BeaconSchedulerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.sampler.mSdkBeaconEntity = new CustomBeaconPayloadBuilder(callback.sampler.mContext);
        callback.sampler.mScc = new ServerSettingsManager().getSecureChannel(callback.sampler.mContext);
    }
}
