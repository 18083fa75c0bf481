package com.lanrilor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.util.Logger;

/**
 * This is a broadcast receiver which is triggering with network connection status change.
 *
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Every connectivity or Wi-Fi state broadcast, including repeated ones, triggers a full
     * connectivity check; the check itself guards against showing the dialog twice.
     */
    final LoginController controller;

    NetworkChangeReceiver(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Login: network connectivity: receive status changed");
        controller.checkConnectivityAndOffline();
    }
}
