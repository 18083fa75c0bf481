/*
 * Shows the splash layout, sets the window title from an integer application-type extra, and
 * finishes itself as soon as it stops.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.email.R;
import com.lanrilor.email.utility.ExtraKeys;

/**
 * Splash screen whose title depends on the application type passed in the intent.
 */
public class SplashActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        Intent intent = getIntent();
        // A missing extra defaults to 0, which, like any value other than 1 or 2, leaves the title
        // unchanged.
        int applicationType = intent.getIntExtra(ExtraKeys.applicationTypeKey, 0);
        
        switch (applicationType) {
		case 1:
			setTitle(R.string.calendar_app_label);
			break;

		case 2:
			setTitle(R.string.contactsList);
			break;

		default:
			break;
		}
    }

	@Override
	protected void onStop() {
		super.onStop ();
		// Finishing here keeps the splash off the back stack once another screen hides it.
		finish();
	}
}
