package com.lanrilor.sdk.profile;

/**
 * One analytics key and value with the time it was recorded; the field names are the JSON names.
 */
public class AnalyticsEvent {

    private String analyticsKey;

    private String analyticsValue;

    private long date;

    public AnalyticsEvent(String analyticsKey, String analyticsValue) {
        this.analyticsKey = analyticsKey;
        this.analyticsValue = analyticsValue;
        this.date = System.currentTimeMillis();
    }

    public void setDate(long date) {
        this.date = date;
    }
}
