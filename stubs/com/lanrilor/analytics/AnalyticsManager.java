// Stand-in for the analytics service that the app reports to (outside code, not in this tree):
// it keeps the tracked events in memory while analytics is enabled; nothing is sent anywhere.
package com.lanrilor.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {

    private static final AnalyticsManager instance = new AnalyticsManager();

    private final List<AnalyticsEvent> events = new ArrayList<>();

    private boolean enabled;

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void track(AnalyticsEvent event) {
        if (enabled) {
            events.add(event);
        }
    }

    synchronized void flush() {
        events.clear();
    }
}
