package com.lanrilor.email.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.locked.LockSafeBroadcastReceiver;

/**
 * Broadcast receiver. It is used to listen to incoming app broadcasts.
 *
 */
public class EmailBroadcastReceiver extends LockSafeBroadcastReceiver {
    /**
     * Starts the upgrade service when this app's package was replaced and hands every
     * other broadcast to EmailBroadcastProcessorService.
     *
     * @param context Context passed on by the Android system.
     * @param broadcast Broadcast received.
     */
    @Override
    protected void onReceiveUnlocked(Context context, Intent broadcast) {
        Log.d("LanriLorEmail", "Receiver " + broadcast.getAction());
        // A replace of this app's own package starts the upgrade service instead, and replaces of
        // other packages are dropped. Every other action goes to the processor service.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(broadcast.getAction())) {
            String packageName = broadcast.getData().toString();
            String ourPackageName = Email.getAppContext().getPackageName();
            // The data is a "package:" URI, hence contains() rather than equals().
            if (packageName.contains(ourPackageName)) {
                Intent upgradeIntent = new Intent(context, AppUpgradeManagerService.class);
                context.startService(upgradeIntent);
            }
        } else {
            EmailBroadcastProcessorService.startWithBroadcast(context, broadcast);
        }
    }
}
