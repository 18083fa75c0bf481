/*
 * Handles the login dialog's buttons by view id. The login button passes the input field to the
 * host's login, cancel passes it to cancelLogin, and any other id is ignored. The cast requires
 * LoginActivity as host; any other host throws ClassCastException.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

import com.lanrilor.email.R;
import com.lanrilor.email.login.LoginActivity;

class LoginClickListener implements View.OnClickListener {
    final LoginDialogFragment fragment;

    LoginClickListener(LoginDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            ((LoginActivity) this.fragment.getActivity()).login(this.fragment.loginInput);
        } else if (v.getId() == R.id.cancel) {
            ((LoginActivity) this.fragment.getActivity()).cancelLogin(this.fragment.loginInput);
        }
    }
}
