/*
 * The contract for the PIN-input notification, which PinNotificationManager implements and the
 * init tasks drive.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

public interface PinInputManager
{

    Integer getNotificationId();

    int showNotification();

    void cancelNotification();
}
