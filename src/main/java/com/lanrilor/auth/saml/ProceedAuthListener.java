/*
 * Positive-button handler for the HTTP auth dialog. It reads the user name and password typed into
 * the dialog's two fields and passes them to the WebView's pending authentication request.
 */
package com.lanrilor.auth.saml;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.lanrilor.core.CoreResources;

class ProceedAuthListener implements DialogInterface.OnClickListener {

    final SamlFragment.SamlWebViewClient webViewClient;
    final View dialogView;
    final HttpAuthHandler authHandler;

    ProceedAuthListener(SamlFragment.SamlWebViewClient samlWebViewClient, View dialogView, HttpAuthHandler authHandler) {
        this.webViewClient = samlWebViewClient;
        this.dialogView = dialogView;
        this.authHandler = authHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // findViewById searches the inflated dialog layout rather than the activity, so dialogView
        // must be the same view that was given to the dialog's setView.
        EditText usernameEditText = (EditText)dialogView.findViewById(CoreResources.Ids.usernameInput);
        EditText passwordTextView = (EditText)dialogView.findViewById(CoreResources.Ids.passwordInput);

        String username = usernameEditText.getText().toString();
        String password = passwordTextView.getText().toString();

        // Empty fields are sent as empty strings; the credentials are handed over before the
        // dialog is dismissed.
        authHandler.proceed(username, password);
        dialog.dismiss();
    }
}
