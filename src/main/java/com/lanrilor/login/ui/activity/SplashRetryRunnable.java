/*
 * Delayed retry step that reaches the splash activity through the click listener that scheduled it
 * and animates the logo up.
 */
package com.lanrilor.login.ui.activity;

class SplashRetryRunnable implements Runnable {
    final SplashRetryClickListener listener;

    SplashRetryRunnable(SplashRetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.animateLogoUp();
    }
}
