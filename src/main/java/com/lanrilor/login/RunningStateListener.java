/*
 * Reacts to SDK running-state changes for a LoginController while it is registered between onStart
 * and onStop. A switch to USER_LOGIN marks the session as neither authenticated nor logged in.
 * INVALID_SYSTEM_TIME sets the controller's flag and shows the time error, which onResume repeats
 * if the activity was in the background.
 */
package com.lanrilor.login;

import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.sdk.context.state.SDKState;
import com.lanrilor.sdk.context.state.SDKStatusListener;
import com.lanrilor.util.Logger;

class RunningStateListener implements SDKStatusListener {

    final LoginController controller;

    RunningStateListener(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(SDKState oldState, SDKState newState) {

    }

    @Override
    public void onRunningStateChanged(SDKRunningState oldState, SDKRunningState newState) {
        if (newState == SDKRunningState.USER_LOGIN) {
            if (controller.sessionManager != null) {
                controller.sessionManager.setUserAuthenticated(false);
                controller.sessionManager.setUserLoggedIn(false);
            }
        } else if (newState == SDKRunningState.INVALID_SYSTEM_TIME) {
            Logger.e("HMAC error due to invalid system time");
            controller.systemTimeInvalid = true;
            controller.showSystemTimeError();
        }
    }
}
