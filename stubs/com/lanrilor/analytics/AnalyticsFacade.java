// Stand-in for the analytics service's app-side entry point (outside code, not in this tree):
// events go to AnalyticsManager; flush drops the events kept so far.
package com.lanrilor.analytics;

import android.content.Context;

public class AnalyticsFacade {

    private static AnalyticsFacade instance;

    public static synchronized AnalyticsFacade getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsFacade();
        }
        return instance;
    }

    public void trackEvent(String name) {
        new AnalyticsEvent.EventBuilder(name).build().track();
    }

    /**
     * Records the app's package as the people property of an event.
     */
    public void updatePeopleProperties(Context context) {
        new AnalyticsEvent.EventBuilder().withPeopleProperty("App", context.getPackageName()).build().track();
    }

    public void flush() {
        AnalyticsManager.getInstance().flush();
    }
}
