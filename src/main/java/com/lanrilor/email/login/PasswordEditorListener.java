/*
 * Submits the passcode form when the keyboard's Go action fires and the submit button exists and
 * is enabled.
 */
package com.lanrilor.email.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;
    PasswordEditorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if ((activity.submitButton != null) && activity.submitButton.isEnabled()) {
                activity.submitPasscode();
            }
            // Go returns true even when submit is disabled, which keeps the event from other
            // handling; other actions return false.
            handled = true;
        }
        return handled;
    }
}
