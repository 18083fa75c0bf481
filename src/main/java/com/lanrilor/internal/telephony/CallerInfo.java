/*
 * Holds a caller's name and phone number. toString reports only whether each is null, so the
 * values themselves are not printed.
 */
package com.lanrilor.internal.telephony;

import android.util.Log;

public class CallerInfo {
    /**
     * Evaluated once at class load; level 2 is Log.VERBOSE.
     */
    private static final boolean loggable = Log.isLoggable("CallerInfo", 2);
    private boolean cached = false;
    public String name;
    public String phoneNumber;
    private boolean resolved = false;

    @Override
    public String toString() {
        return new StringBuilder(128).append(super.toString() + " { ").append(new StringBuilder("name ").append(this.name == null ? "null" : "non-null").toString()).append(new StringBuilder(", phoneNumber ").append(this.phoneNumber == null ? "null" : "non-null").toString()).append(" }").toString();
    }
}
