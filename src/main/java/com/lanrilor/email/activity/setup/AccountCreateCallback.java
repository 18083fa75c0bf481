/*
 * Receives the outcome of an asynchronous account-manager add request. Success posts
 * AccountSetupRetryRunnable to the UI thread, which calls onAccountCreated. A cancel,
 * authenticator or I/O failure is logged and then reported through the one shared error dialog.
 */
package com.lanrilor.email.activity.setup;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import com.lanrilor.email.R;

import java.io.IOException;

class AccountCreateCallback implements AccountManagerCallback<Bundle> {
    final AccountSetupOptions options;

    AccountCreateCallback(AccountSetupOptions options) {
        this.options = options;
    }

    @Override // android.accounts.AccountManagerCallback
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            // getResult blocks until the request ends and throws one of the caught exceptions on
            // cancel or failure.
            Bundle bundle = future.getResult();
            bundle.keySet();
            this.options.runOnUiThread(new AccountSetupRetryRunnable(this));
            // Skips the error dialog below.
            return;
        } catch (OperationCanceledException e) {
            Log.d("LanriLorEmail", "addAccount was canceled");
        } catch (AuthenticatorException e2) {
            Log.d("LanriLorEmail", "addAccount failed: " + e2);
        } catch (IOException e3) {
            Log.d("LanriLorEmail", "addAccount failed: " + e3);
        }
        this.options.showErrorDialog(R.string.account_setup_failed_dlg_auth_message,
                new Object[]{R.string.system_account_create_failed});
    }
}
