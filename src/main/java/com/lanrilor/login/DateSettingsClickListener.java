/*
 * Handles the date-settings button of the invalid-system-time dialog. It clears the controller's
 * flag so onResume stops showing the error, and returns the SDK running state to NORMAL. It then
 * closes the dialog and opens the system date and time settings.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;

class DateSettingsClickListener implements DialogInterface.OnClickListener {

    final LoginController controller;
    final Activity activity;

    DateSettingsClickListener(LoginController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.systemTimeInvalid = false;
        SDKContextManager.getSDKContext().getStateManager().setRunningState(SDKRunningState.NORMAL);
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }
}
