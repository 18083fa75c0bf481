/*
 * Callback for incoming push intents and for the outcome of push registration.
 */
package com.lanrilor.bizlib.gcm;

import android.content.Context;
import android.content.Intent;

public interface PushNotificationReceiver {
    public void onPushReceived(Context context, Intent intent);
    public void onRegistrationResult(String registrationId, String error);
}
