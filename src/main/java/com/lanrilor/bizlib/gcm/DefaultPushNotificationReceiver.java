/*
 * Default PushNotificationReceiver: a push only triggers a run of pending server commands, and a
 * successful registration id is reported to the server as a beacon through PushNotificationUtils.
 */
package com.lanrilor.bizlib.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;

public class DefaultPushNotificationReceiver implements PushNotificationReceiver {

    private PushNotificationUtils utils;

    public DefaultPushNotificationReceiver(Context context) {
        utils = new PushNotificationUtils(context);
    }

    @Override
    public void onPushReceived(Context context, Intent intent) {
        Preconditions.requireNonNull(context);
        Preconditions.requireNonNull(intent);
        // The push payload is not read; the message serves only as a prompt to fetch commands.
        utils.runPendingCommands();
    }

    @Override
    public void onRegistrationResult(String registrationId, String error) {
        // A non-empty id wins even if an error is also present; when both are empty nothing
        // happens.
        if (!TextUtils.isEmpty(registrationId)) {
            Logger.i("AWPushNotificationRecei", "GCM Registration succeeded!");
            utils.sendRegistrationBeacon(registrationId);
        } else if (!TextUtils.isEmpty(error)) {
            Logger.i("AWPushNotificationRecei", "GCM Registration failed: Errorcode - " + error);
        }
    }
}
