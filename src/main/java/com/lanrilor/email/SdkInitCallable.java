/*
 * Callable that runs SDKContextHelper initialization with the held Email and returns true when it
 * finishes without an SDK exception.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

import java.util.concurrent.Callable;

/**
 * Runs SDK initialization and turns an LanriLorSDKException into false.
 */
class SdkInitCallable implements Callable<Boolean> {
    final Email email;

    SdkInitCallable(Email email) {
        this.email = email;
    }

    public Boolean initializeSdk() {
        try {
            // Only LanriLorSDKException is caught here; any other exception thrown by initialize
            // passes out of call().
            new SDKContextHelper().initialize(email);
        } catch (LanriLorSDKException e) {
            AppLog.warn("LanriLor", "Failed to initialize sdk with V3 in background! " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public Boolean call() {
        return initializeSdk();
    }
}
