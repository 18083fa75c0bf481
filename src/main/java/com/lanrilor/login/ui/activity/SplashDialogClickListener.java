/*
 * Dialog button handler for the splash screen whose only call unregisters the activity's status
 * listener.
 */
package com.lanrilor.login.ui.activity;

import android.content.DialogInterface;

class SplashDialogClickListener implements DialogInterface.OnClickListener {

    final SDKSplashActivity activity;

    SplashDialogClickListener(SDKSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.unregisterStatusListener();
    }
}
