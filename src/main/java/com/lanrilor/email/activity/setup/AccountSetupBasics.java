package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.email.activity.StartupActivity;

/**
 * First step of adding an account. The app's accounts come from the configuration profile, so the
 * setup hands on to StartupActivity, which opens the configuration screen for a profile.
 */
public class AccountSetupBasics extends Activity {

    public static Intent createSetupIntent(Context context) {
        return new Intent(context, AccountSetupBasics.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupActivity.startStartupActivity(this);
        finish();
    }
}
