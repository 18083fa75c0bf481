/*
 * Reloads the fragment's initial SAML page when run; it is posted to the UI thread after a login
 * error.
 */
package com.lanrilor.auth.saml;

class LoadUrlRunnable implements Runnable {

    final SamlFragment fragment;

    LoadUrlRunnable(SamlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadInitialUrl();
    }
}
