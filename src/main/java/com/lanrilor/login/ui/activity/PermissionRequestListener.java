package com.lanrilor.login.ui.activity;

import android.view.View;

/**
 * Asks for the phone permission again from the snackbar that tells it was denied.
 */
class PermissionRequestListener implements View.OnClickListener {

    final SDKSplashActivity activity;

    PermissionRequestListener(SDKSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestPhonePermission();
    }
}
