/*
 * Finishes account setup off the main thread: it saves the account, runs a backup, and reports
 * whether the saved id now exists in storage. Back on the main thread, a successful save opens the
 * security screen for that account with request code 0. Otherwise the next step depends on the
 * hosting activity's type, and other types get nothing. A cancelled task does nothing.
 */
package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lanrilor.email.configuration.EmailCommonConfigurationUtil;
import com.lanrilor.email.configuration.EmailConfigurationActivity;
import com.lanrilor.email.provider.AccountBackupRestore;
import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.model.Account;

public class FinalSetupTask extends
		AsyncTask<Void, Void, Boolean> {
	private final Context appContext;
	private final Activity activity;
	private final Account account;

	public FinalSetupTask(Account account, Activity activity) {
		this.account = account;
		// Storage uses the application context, while the activity is kept for the backup call and
		// for navigation in onPostExecute.
		this.appContext = activity.getApplicationContext();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		AccountStorage accountStorage = new AccountStorage(
				appContext);
		accountStorage.save(account);
		AccountBackupRestore.backup(activity);
		return accountStorage.accountExists(account.id);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!isCancelled()) {
			boolean accountExists = (Boolean) result;
			if (accountExists) {
				// Go to the security setup screen.

				Intent i = AccountSecurity.createIntent(activity, account.id,
						false);
				activity.startActivityForResult(i, 0);

			} else {
				if (activity instanceof AccountSetupNames) {
					AccountSetupNames.launch(activity);
				} else if (activity instanceof EmailConfigurationActivity) {
					EmailCommonConfigurationUtil.finishConfiguration(activity);
					activity.finish();
				}
			}
		}
	}
}
