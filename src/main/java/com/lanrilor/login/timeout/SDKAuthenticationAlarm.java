/*
 * Plain holder for one alarm's duration, variant, clock type and enabled flag.
 */
package com.lanrilor.login.timeout;

public class SDKAuthenticationAlarm {
    public long timeoutMillis;
    public int variantId;
    public int clockType;
    public boolean disabled;
}
