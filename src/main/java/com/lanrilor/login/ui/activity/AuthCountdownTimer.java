/*
 * Countdown timer bound to an auth activity. Each tick rewrites the activity's progress dialog
 * message with the whole seconds remaining, and finishing hands control to the activity's static
 * countdown-finished handler.
 */
package com.lanrilor.login.ui.activity;

import android.os.CountDownTimer;

import com.lanrilor.core.CoreResources;

class AuthCountdownTimer extends CountDownTimer {

    final SDKAuthBaseActivity activity;

    AuthCountdownTimer(SDKAuthBaseActivity activity, long millsInFuture, long countdownInterval) {
        super(millsInFuture, countdownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows 4 seconds and the last tick under a
        // second shows 0.
        activity.progressDialog.setMessage(activity.getString(CoreResources.StringIds.countdown_seconds_message, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        SDKAuthBaseActivity.onCountdownFinished(activity);
    }
}
