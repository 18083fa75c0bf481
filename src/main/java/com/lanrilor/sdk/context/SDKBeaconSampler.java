/*
 * Holds the state shared by one beacon cycle. SDKContextImpl schedules it, and its timer fires
 * BeaconSchedulerCallback. BeaconSetupTask fills mSdkBeaconEntity and mScc, and
 * BeaconSampleListener reads them with the context, settings and user agent to submit a beacon.
 */
package com.lanrilor.sdk.context;

import android.content.Context;

import com.lanrilor.bizlib.beacon.CustomBeaconPayloadBuilder;
import com.lanrilor.bizlib.settings.BeaconSettings;
import com.lanrilor.login.timeout.InactivityTimer;
import com.lanrilor.login.timeout.InactivityTimer.TimeoutListener;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.util.Logger;

public class SDKBeaconSampler {

    private static final String TAG = "SDKBeaconSampler";
    Context mContext;
    /**
     * Package-private so the setup task can write it and the listener can read it; null until the
     * first setup run.
     */
    SecureChannelConfig mScc;
    CustomBeaconPayloadBuilder mSdkBeaconEntity;
    BeaconSettings mBeaconCallbacks;
    private final TimeoutListener mSchedulerCallback = new BeaconSchedulerCallback(this);
    private InactivityTimer mHandlerScheduler;

    public SDKBeaconSampler(Context context, final BeaconSettings callback) {
        this.mContext = context;
        this.mBeaconCallbacks = callback;
    }

    public void scheduleBeaconSampling(int beaconIntervalInMilliseconds) {
        // The timer is created once on the first scheduling call; later calls only pass the new
        // interval to reset.
        if (mHandlerScheduler == null) {
            mHandlerScheduler = new InactivityTimer(mSchedulerCallback);
        }

        Logger.d(TAG + "Beacon sampler will be triggered every " + beaconIntervalInMilliseconds + " milliseconds");
        mHandlerScheduler.reset(beaconIntervalInMilliseconds);
    }

    /**
     * Gets the stored user agent, or an empty string if none is stored.
     *
     * @return the user agent
     */
    final String getUserAgent() {
        String userAgent = SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("userAgent", "");
        return userAgent;
    }
}
