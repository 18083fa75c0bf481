package com.lanrilor.email.activity;

import android.util.Log;

import com.lanrilor.email.R;
import com.lanrilor.executor.ResultCallback;

/**
 * With an account the startup checks it; with only a stored configuration the configuration
 * screen opens; with neither the splash stays until a configuration arrives.
 */
class SdkStatusCheckCallback implements ResultCallback<Integer> {

    private final StartupActivity activity;

    SdkStatusCheckCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Integer status) {
        if (status == SdkStatusCheckTask.ACCOUNT_PRESENT) {
            activity.verifyAccount();
        } else if (status == SdkStatusCheckTask.CONFIGURATION_PRESENT) {
            activity.startFromStoredConfiguration();
        } else {
            activity.setContentView(R.layout.splash);
        }
    }

    @Override
    public void onError(Exception e) {
        Log.e(StartupActivity.TAG, "Startup status check failed", e);
        activity.finish();
    }
}
