package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.Intent;

/**
 * The settings screen of an account, opened with the account's id.
 */
public class AccountSettings extends Activity {

    static final String EXTRA_ACCOUNT_ID = "AccountSettings.account_id";

    public static void openForAccount(Activity fromActivity, long accountId) {
        fromActivity.startActivity(new Intent(fromActivity, AccountSettings.class).putExtra(EXTRA_ACCOUNT_ID, accountId));
    }
}
