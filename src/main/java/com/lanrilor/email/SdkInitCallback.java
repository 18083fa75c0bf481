/*
 * Handles the Boolean result of background SDK initialization. True logs success and clears
 * Email's locked state, false does nothing, and an exception is only logged.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.executor.ResultCallback;

class SdkInitCallback implements ResultCallback<Boolean> {
    final Email email;

    SdkInitCallback(Email email) {
        this.email = email;
    }

    @Override
    public void onSuccess(Boolean result) {
        if (result) {
            AppLog.info("LanriLor", "Initialized SDK with V3 in background successfully!");
            email.setLockedState(false);
        }
    }

    @Override
    public void onError(Exception e) {
        AppLog.error("LanriLor", "Exception occurred while trying to initialize sdk on background! " + e.getMessage());
    }
}
