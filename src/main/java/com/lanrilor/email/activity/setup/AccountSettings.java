package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The settings screen of an account, opened with the account's id.
 */
public class AccountSettings extends Activity {

    static final String EXTRA_ACCOUNT_ID = "AccountSettings.account_id";

    /**
     * Opens the settings from a context that is not an activity, such as a service.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSettings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openForAccount(Activity fromActivity, long accountId) {
        fromActivity.startActivity(new Intent(fromActivity, AccountSettings.class).putExtra(EXTRA_ACCOUNT_ID, accountId));
    }
}
