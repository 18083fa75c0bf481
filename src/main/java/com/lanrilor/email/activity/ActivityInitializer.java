package com.lanrilor.email.activity;

import android.app.Activity;

import com.lanrilor.email.Email;

/**
 * Set-up that each entry activity runs once it is shown: errors queued for the user are shown.
 */
final class ActivityInitializer {

    private ActivityInitializer() {
    }

    static void initialize(Activity activity) {
        Email.getActivityTracker().showNextError(activity);
    }
}
