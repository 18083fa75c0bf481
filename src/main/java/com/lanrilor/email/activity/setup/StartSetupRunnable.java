/*
 * Restarts account setup for an existing account: it loads the account by id, passes it with 6 to
 * SetupData.init, and opens AccountSetupBasics.
 */
package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.Intent;

import com.lanrilor.emailcommon.provider.AccountLoader;

final class StartSetupRunnable implements Runnable {

    final Activity activity;
    final long accountId;

    StartSetupRunnable(Activity activity, long accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        final Intent i = new Intent(activity, AccountSetupBasics.class);
        SetupData.init(6, new AccountLoader(activity).getAccount(accountId));
        // With CLEAR_TOP, if the setup screen is already in the task, the activities above it are
        // cleared instead of a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }
}
