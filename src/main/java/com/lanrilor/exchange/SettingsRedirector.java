/*
 * Redirects to the settings screen by starting an ACTION_EDIT intent on the settings URI and
 * finishing at once, so it never stays on the back stack.
 */
package com.lanrilor.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.emailcommon.utility.UriBuilderUtils;

/**
 * Shim activity for routing settings requests. Starts the settings activity
 * and finishes itself.
 */
public class SettingsRedirector extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent launchIntent = new Intent(Intent.ACTION_EDIT,
                UriBuilderUtils.createActivityUriBuilder("settings").build());
        // FORWARD_RESULT sends any result the settings activity returns to whoever started this
        // one, since this activity is gone before a result could arrive.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(launchIntent);
        finish();
    }
}
