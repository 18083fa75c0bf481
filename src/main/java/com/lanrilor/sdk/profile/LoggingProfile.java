/*
 * Holds logging settings: an on/off status, an integer level and a Wi-Fi-only send flag, each
 * overwritten directly by its setter.
 */
package com.lanrilor.sdk.profile;

public class LoggingProfile {

    private boolean isLoggingEnabled = false;
    /**
     * Defaults to 3 while logging stays off; setLoggingLevel stores any int without a range check.
     */
    private int loggingLevel = 3;
    private boolean sendOverWifiOnly = false;

    public int getLoggingLevel() {
        return loggingLevel;
    }

    public boolean getLoggingStatus() {
        return isLoggingEnabled;
    }

    public boolean getSendOverWifiOnly() {
        return sendOverWifiOnly;
    }

    public void setLoggingLevel(int loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    public void setLoggingStatus(boolean loggingEnabled) {
        this.isLoggingEnabled = loggingEnabled;
    }

    public void setSendOverWiFi(boolean sendOverWifi) {
        this.sendOverWifiOnly = sendOverWifi;
    }

}
