/*
 * Opens the system application settings screen on click with request code 0, so the result returns
 * to the server URL activity's onActivityResult.
 */
package com.lanrilor.login.ui.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class ServerUrlSettingsClickListener implements View.OnClickListener {

    final SDKServerURLActivity activity;

    ServerUrlSettingsClickListener(SDKServerURLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_SETTINGS), 0);
    }
}
