/*
 * Lets the keyboard submit the login dialog by calling the host LoginActivity's login with the
 * input field.
 */
package com.lanrilor.email.activity.setup;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lanrilor.email.login.LoginActivity;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginDialogFragment fragment;

    LoginEditorActionListener(LoginDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // 2 is the IME "go" action
        if (actionId == 2) {
            ((LoginActivity) this.fragment.getActivity()).login(this.fragment.loginInput);
            handled = true;
        }
        // Other actions return false, so the text view applies its default handling.
        return handled;
    }
}
