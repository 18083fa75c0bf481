package com.lanrilor.login.ui.activity;

import com.lanrilor.sdk.LanriLorSDKException;

/**
 * Hands the email discovery result to the screen on the UI thread.
 */
class EmailResultRunnable implements Runnable {

    final SDKEmailValidationActivity activity;
    final LanriLorSDKException exception;

    EmailResultRunnable(SDKEmailValidationActivity activity, LanriLorSDKException exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void run() {
        activity.onDiscoveryResult(exception);
    }
}
