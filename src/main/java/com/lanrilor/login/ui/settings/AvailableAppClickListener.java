package com.lanrilor.login.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the workspace app, which is not installed when its details are shown.
 */
class AvailableAppClickListener implements View.OnClickListener {

    final AvailableAppSettingDetails fragment;

    AvailableAppClickListener(AvailableAppSettingDetails fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanrilor.vmworkspace")));
        } catch (ActivityNotFoundException e) {
            v.setEnabled(false);
        }
    }
}
