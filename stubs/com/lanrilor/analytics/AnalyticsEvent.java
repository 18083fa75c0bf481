// Stand-in for the analytics service's event (outside code, not in this tree): a name with
// properties and people properties, tracked through AnalyticsManager.
package com.lanrilor.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

    final String name;
    final Map<String, Object> properties;
    final Map<String, Object> peopleProperties;

    AnalyticsEvent(String name, Map<String, Object> properties, Map<String, Object> peopleProperties) {
        this.name = name;
        this.properties = properties;
        this.peopleProperties = peopleProperties;
    }

    public void track() {
        AnalyticsManager.getInstance().track(this);
    }

    public static class EventBuilder {

        private final String name;
        private final Map<String, Object> properties = new HashMap<>();
        private final Map<String, Object> peopleProperties = new HashMap<>();

        public EventBuilder() {
            this(null);
        }

        public EventBuilder(String name) {
            this.name = name;
        }

        public EventBuilder withProperty(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        public EventBuilder withPeopleProperty(String key, Object value) {
            peopleProperties.put(key, value);
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(name, properties, peopleProperties);
        }
    }
}
