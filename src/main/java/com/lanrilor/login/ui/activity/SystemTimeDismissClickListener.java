/*
 * Dismiss button of the invalid system time dialog: it clears the static resume flag, resets the
 * SDK running state to NORMAL and closes the dialog.
 */
package com.lanrilor.login.ui.activity;

import android.content.DialogInterface;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;

class SystemTimeDismissClickListener implements DialogInterface.OnClickListener {

    final SDKSplashBaseActivity activity;

    SystemTimeDismissClickListener(SDKSplashBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing the shared flag stops the error from being requested again on the next resume.
        SDKSplashBaseActivity.showErrorOnResume = false;
        SDKContextManager.getSDKContext().getStateManager().setRunningState(SDKRunningState.NORMAL);
        dialog.dismiss();
    }
}
