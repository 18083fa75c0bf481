/*
 * Watches SDK running-state changes and raises the splash activity's init error dialog when the
 * state becomes INVALID_SYSTEM_TIME. Plain state changes are ignored.
 */
package com.lanrilor.login.ui.activity;

import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.sdk.context.state.SDKState;
import com.lanrilor.sdk.context.state.SDKStatusListener;

class InvalidSystemTimeListener implements SDKStatusListener {

    final SDKSplashBaseActivity activity;

    InvalidSystemTimeListener(SDKSplashBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(SDKState oldState, SDKState newState) {
        // No need to process here.
    }

    @Override
    public void onRunningStateChanged(SDKRunningState oldState, SDKRunningState newState) {
        if (newState == SDKRunningState.INVALID_SYSTEM_TIME) {
            // The flag is static and shared, so it stays set until a system-time dialog button
            // clears it.
            SDKSplashBaseActivity.showErrorOnResume = true;
            SDKSplashBaseActivity.requestInitErrorDialog(activity);
        }
    }
}
