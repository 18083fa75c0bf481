/*
 * Deferred task that clears app data through the auth activity's max-attempts routine, clears its
 * input, and then finishes the given activity and every activity below it in the task that shares
 * its affinity.
 */
package com.lanrilor.login.ui.activity;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

class FinishAffinityRunnable implements Runnable {

    final SDKAuthBaseActivity authActivity;
    final Activity activity;

    FinishAffinityRunnable(SDKAuthBaseActivity authActivity, Activity activity) {
        this.authActivity = authActivity;
        this.activity = activity;
    }

    @Override
    public void run() {
        authActivity.clearAppDataOnMaxAttempts();
        authActivity.clearInput();
        ActivityCompat.finishAffinity(activity);
    }
}
