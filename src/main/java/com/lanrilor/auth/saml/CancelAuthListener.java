/*
 * Negative-button handler for the HTTP auth dialog. It closes the dialog and cancels the WebView's
 * pending authentication request, so the page load stops waiting for credentials.
 */
package com.lanrilor.auth.saml;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class CancelAuthListener implements DialogInterface.OnClickListener {

    final SamlFragment.SamlWebViewClient webViewClient;
    final HttpAuthHandler authHandler;


    CancelAuthListener(SamlFragment.SamlWebViewClient webViewClient, HttpAuthHandler authHandler) {
        this.webViewClient = webViewClient;
        this.authHandler = authHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        authHandler.cancel();
    }
}
