/*
 * Settings button of the invalid system time dialog: it makes the same reset as the dismiss
 * button, then opens the system date and time settings.
 */
package com.lanrilor.login.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;

class SystemTimeSettingsClickListener implements DialogInterface.OnClickListener {

    final SDKSplashBaseActivity activity;

    SystemTimeSettingsClickListener(SDKSplashBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SDKSplashBaseActivity.showErrorOnResume = false;
        SDKContextManager.getSDKContext().getStateManager().setRunningState(SDKRunningState.NORMAL);
        dialog.dismiss();
        // The dialog is dismissed before settings open, so it is not left showing behind them.
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }
}
