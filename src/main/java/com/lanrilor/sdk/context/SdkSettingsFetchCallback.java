/*
 * Inactivity timer listener that, on timeout, starts an SDK settings fetch for the helper's
 * context, then an app settings fetch, then log sending, in that order.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.login.timeout.InactivityTimer;

class SdkSettingsFetchCallback implements InactivityTimer.TimeoutListener {

    final SDKFetchSettingsHelper helper;

    SdkSettingsFetchCallback(SDKFetchSettingsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onTimeout() {
        helper.fetchSDKSettings(helper.mContext, null);
        helper.fetchAppSettings();
        helper.sendLogs();
    }
}
