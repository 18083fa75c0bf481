/*
 * Deferred task that shows a stored error message as a dialog on the EULA activity, but only if
 * that activity is still visible when the task runs.
 */
package com.lanrilor.login.ui.activity;

import com.lanrilor.login.LoginDialogs;

class EulaDialogRunnable implements Runnable {

    final String message;
    final SDKEulaActivity activity;

    EulaDialogRunnable(SDKEulaActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.visible) {
            LoginDialogs.showErrorMessage(message, false, activity);
        }
    }
}
