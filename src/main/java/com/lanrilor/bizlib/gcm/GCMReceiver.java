/*
 * Entry point for push and registration broadcasts: it looks up the app's PushNotificationReceiver
 * and hands the intent to GCMReceiverService under a wake lock that keeps the CPU awake until it
 * is handled.
 */
package com.lanrilor.bizlib.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that hands push notifications from Google Cloud Messaging over to GCMReceiverService
 */
@SuppressWarnings("unused")
public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationReceiver pushNotificationReceiver = null;
        Context applicationContext = context.getApplicationContext();
        // If the application does not implement PushReceiverProvider the receiver is null, and the
        // service only logs that nobody was notified.
        if (applicationContext instanceof PushReceiverProvider) {
            pushNotificationReceiver = ((PushReceiverProvider) applicationContext).getPushNotificationReceiver();
        }
        GCMReceiverService.startWithWakeLock(context, intent, pushNotificationReceiver);
        setResult(Activity.RESULT_OK, null	/* data */, null	/* extra */);
    }
}
