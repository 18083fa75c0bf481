/*
 * Holds PIN policy data read through Gson: where a new PIN comes from, a system-generated PIN, the
 * allowed length range and an alphanumeric flag. The class has no setters, so its fields are
 * filled by Gson through the @SerializedName keys and then only read.
 */
package com.lanrilor.auth.adaptive_auth.datamodel;

import com.google.gson.annotations.SerializedName;

public class PinDataModel {
    /**
     * MessageUtils compares this against "SYSTEM" and "USER" to choose the new-PIN prompt.
     */
    @SerializedName("source")
    private String source;

    @SerializedName("newSysGenPin")
    private String newSysGenPin;

    /**
     * Gson leaves an int at 0 when its key is absent, so a missing length arrives as 0.
     */
    @SerializedName("maxLength")
    private int maxLength;

    @SerializedName("minLength")
    private int minLength;

    @SerializedName("alphanumeric")
    private boolean alphanumeric;

    public final String getSource() {
        return source;
    }

    public final String getNewSysGenPin() {
        return newSysGenPin;
    }

    public final int getMaxLength() {
        return maxLength;
    }

    public final int getMinLength() {
        return minLength;
    }

    public final boolean isAlphanumeric() {
        return alphanumeric;
    }

    @Override
    public String toString() {
        return "PinDataModel{" +
                "source='" + source + '\'' +
                ", newSysGenPin='" + newSysGenPin + '\'' +
                ", alphanumeric=" + alphanumeric +
                ", minLength=" + minLength +
                ", maxLength=" + maxLength +
                '}';
    }
}
