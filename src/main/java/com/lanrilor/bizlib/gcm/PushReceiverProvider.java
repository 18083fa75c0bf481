/*
 * Implemented by the app context to supply push callbacks and the sender id.
 */
package com.lanrilor.bizlib.gcm;

public interface PushReceiverProvider {
    PushNotificationReceiver getPushNotificationReceiver();
    PushMessageReceiver getPushMessageReceiver();
    String getSenderId();
}
