package com.lanrilor.email.activity;

import android.content.Intent;

/**
 * First startup step: a configuration in the launch intent (or stored) opens the configuration
 * screen; without one the startup goes on with the status check.
 */
class StartupIntentTask implements Runnable {

    private final StartupActivity activity;
    private final Intent intent;

    StartupIntentTask(StartupActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.handleIntentConfiguration(intent)) {
                activity.checkSdkStatus();
            }
        });
    }
}
