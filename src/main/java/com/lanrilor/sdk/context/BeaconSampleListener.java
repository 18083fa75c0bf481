/*
 * Receives the outcome of the beacon setup task and submits a beacon either way, built from the
 * sampler's shared fields. After a failed setup it still sends one if a payload builder exists,
 * using a fresh SecureChannelConfig.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.bizlib.beacon.BeaconTask;
import com.lanrilor.executor.ResultCallback;
import com.lanrilor.net.securechannel.SecureChannelConfig;

class BeaconSampleListener implements ResultCallback<Boolean> {
    final BeaconSchedulerCallback callback;

    BeaconSampleListener(BeaconSchedulerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Boolean result) {
        // Reads mSdkBeaconEntity and mScc as BeaconSetupTask left them.
        BeaconTask.submit(callback.sampler.mContext, callback.sampler.getUserAgent(), callback.sampler.mBeaconCallbacks, callback.sampler.mSdkBeaconEntity, callback.sampler.mScc);

    }

    @Override
    public void onError(Exception throwable) {
        if (callback.sampler.mSdkBeaconEntity != null) {
            BeaconTask.submit(callback.sampler.mContext, callback.sampler.getUserAgent(), callback.sampler.mBeaconCallbacks, callback.sampler.mSdkBeaconEntity, new SecureChannelConfig());
        }
    }
}
