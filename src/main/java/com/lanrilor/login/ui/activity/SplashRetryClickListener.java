/*
 * Retry button handler that schedules the upward logo animation through SplashRetryRunnable.
 */
package com.lanrilor.login.ui.activity;

import android.os.Handler;
import android.view.View;

class SplashRetryClickListener implements View.OnClickListener {

    final SDKSplashActivity activity;

    SplashRetryClickListener(SDKSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The Handler binds to the looper of the thread handling the click, so the runnable runs
        // there 750 ms later.
        Handler handler = new Handler();
        // Retry in split second.
        handler.postDelayed(new SplashRetryRunnable(this), 750);
    }
}
