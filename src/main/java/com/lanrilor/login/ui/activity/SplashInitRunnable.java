/*
 * Runnable wrapper that starts the splash activity's downward logo animation when run.
 */
package com.lanrilor.login.ui.activity;

class SplashInitRunnable implements Runnable {
    final SDKSplashActivity activity;

    SplashInitRunnable(SDKSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateLogoDown();
    }
}
