/*
 * Routes the two local timeout broadcasts that LoginController registers for between onStart and
 * onStop.
 */
package com.lanrilor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.util.Logger;

/**
 * A Broadcast receiver for handling both the SDK authentication timeout, and the offline timeout
 */
class TimeOutReceiver extends BroadcastReceiver {

    final LoginController controller;

    TimeOutReceiver(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.lanrilor.core.AUTHENTICATION_TIME_OUT":
                Logger.d("Login: timeout: time out broadcast received");
                // Authentication timeouts are dropped while the controller is in the background;
                // onPause also cancels that timeout.
                if (controller.inForeground) {
                    controller.notifyTimeOut();
                }
                break;

            case "com.lanrilor.core.OFFLINE_TIME_OUT":
                // An offline timeout reruns the connectivity check, which blocks the user once the
                // offline limit has passed.
                controller.checkConnectivityAndOffline();
                break;
        }
    }
}
