/*
 * Holds passcode policy values as a plain settings bean. Each setter stores its value unchanged
 * and each getter returns it, with no range checks, so zero or negative counts pass through as
 * given. Fields that are never set keep Java defaults: zero or false.
 */
package com.lanrilor.login;

public class SDKPasscodePolicy {

    /**
     * Starts at 10 seconds; it is the only field with a non-default initial value.
     */
    private long checkIntervalSeconds = 10;

    private int timeoutMinutes;
    private int maxFailedAttempts;
    private boolean enabled;
    private int minLength;
    private int   historyCount;
    private int   maxAgeDays;
    private int   retryCount;

    public final int getMinLength() {
        return minLength;
    }

    public final void setMaxFailedAttempts(int maxFailedAttempts) {
        this.maxFailedAttempts = maxFailedAttempts;
    }

    public final void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public final int getMaxAgeDays() {
        return maxAgeDays;
    }

    public final void setMinLength(int minLen) {
        this.minLength = minLen;
    }

    public final int getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public final void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }


    public final void setMaxAgeDays(int maxAgeDays) {
        this.maxAgeDays = maxAgeDays;
    }

    /**
     * False until setEnabled(true) is called, because boolean fields default to false.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setTimeoutMinutes(int timeoutInMinutes) {
        timeoutMinutes = timeoutInMinutes;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
