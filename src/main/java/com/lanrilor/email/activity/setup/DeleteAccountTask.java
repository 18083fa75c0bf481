/*
 * Runs an account persistence step in the background and then decides where setup goes next.
 * doInBackground delegates to deleteAccount, which saves the account through AccountLoader,
 * refreshes the account list and asks whether the account requires security. onPostExecute
 * delegates to onAccountDeleted. When security is required, it starts the security screen;
 * otherwise it completes the flow for the hosting activity.
 */
package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lanrilor.email.configuration.ConfigurationUtils;
import com.lanrilor.email.configuration.EmailConfigurationActivity;
import com.lanrilor.email.provider.EmailProviderHelper;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.model.Account;

public class DeleteAccountTask extends AsyncTask<Void, Void, Boolean> {
    private final Account account;
    private final Activity activity;
    /**
     * Application context, used to build the AccountLoader in the background step.
     */
    private final Context context;

    public DeleteAccountTask(Account acct, Activity activity) {
        this.account = acct;
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    protected Boolean deleteAccount(Void... params) {
        AccountLoader provider = new AccountLoader(this.context);
        provider.saveAccount(this.account);
        EmailProviderHelper.refreshAccounts(this.activity);
        return provider.requiresSecurity(this.account.mId);
    }

    protected void onAccountDeleted(Boolean result) {
        // A cancelled task skips all navigation.
        if (isCancelled()) {
            return;
        }
        if (result.booleanValue()) {
            Intent intent = AccountSecurity.createIntent(this.activity, this.account.mId, false);
            // Request code 0; the result comes back to the hosting activity's onActivityResult.
            this.activity.startActivityForResult(intent, 0);
            return;
        }
        Activity activity = this.activity;
        if (activity instanceof AccountSetupNames) {
            // Any other activity type gets no navigation at all.
            AccountSetupNames.finishSetup(activity);
        } else if (activity instanceof EmailConfigurationActivity) {
            ConfigurationUtils.onConfigurationComplete(this.activity);
            this.activity.finish();
        }
    }

    @Override // android.os.AsyncTask
    protected Boolean doInBackground(Void... params) {
        return deleteAccount(params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Boolean result) {
        onAccountDeleted(result);
    }
}
