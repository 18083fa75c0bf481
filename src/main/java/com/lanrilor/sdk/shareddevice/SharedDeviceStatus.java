/*
 * Read-only shared-device status with no setters here: configure mode defaults to 1, the mode flag
 * to false, and checkout status to null.
 */
package com.lanrilor.sdk.shareddevice;

public class SharedDeviceStatus
{
    private int getLGConfigureMode = 1;
    private boolean sharedDeviceModeEnabled = false;
    private String checkOutStatus;

    public int getLGConfigureMode() {
        return getLGConfigureMode;
    }

    public String getcheckoutStatus() {
        return checkOutStatus;
    }

    public boolean isSharedDeviceModeEnabled() {
        return sharedDeviceModeEnabled;
    }
}
