package com.lanrilor.login.ui.activity;

/**
 * Shows the login fragment for the login type on the UI thread.
 */
class LoginTypeRunnable implements Runnable {

    final SDKAuthenticationActivity activity;
    final String redirectUrl;

    LoginTypeRunnable(SDKAuthenticationActivity activity, String redirectUrl) {
        this.activity = activity;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public void run() {
        activity.showLoginFragment(redirectUrl);
    }
}
