/*
 * One reportable event with its details, assembled through EventBuilder and turned into the single
 * JSON line that the persist task writes to the log file.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.util.Logger;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {

    private static final String TAG = "EventLog";
    private static final String DATE_FORMAT="yyyy-MM-dd HH:mm:ss";

    @SerializedName("Event")
    Event event;

    @SerializedName("EventInfo")
    EventInformation eventInfo;

    public LogEvent(Event event, EventInformation eventInfo) {
        this.event = event;
        this.eventInfo = eventInfo;
    }

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    /**
     * This severity value is compared with the queue logger's threshold in handleEvent.
     */
    public int getLogLevel() {
        return event.severity;
    }

    @Override
    public String toString() {

        // The Event object goes in as is and EventInfo goes in as a one-element array. On a
        // JSONException the empty string is returned, which makes the persist task stop draining.
        String json = "";
        try {
            json = new JSONObject()
                    .put("Event", event.getJson())
                    .put("EventInfo", new JSONArray().put(eventInfo.getJson()))
                    .toString();
        } catch (JSONException e) {
            Logger.e(TAG, "error while parsing the json");
        }

        return json;
    }

    public static class EventBuilder {
        private EventType eventType;
        private Category category;
        private String action = "";
        /**
         * Unset fields default to Debug severity and to an empty action and empty notes, while
         * eventType and category stay null.
         */
        private EventSeverity severity = EventSeverity.Debug;
        private List<Attribute> eventData = new ArrayList<>();
        /**
         * The timestamp is taken when the builder is constructed, not when build runs, using the
         * default time zone. A builder kept around therefore keeps the older time unless createdOn
         * is called.
         */
        private String createdOn = new SimpleDateFormat(DATE_FORMAT).format(System.currentTimeMillis());
        private String eventNotes = "";

        public EventBuilder action(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder attribute(String name, String value) {
            eventData.add(new Attribute(name, value));
            return this;
        }

        public LogEvent build() {
            return new LogEvent(new Event(eventType, category, action, severity),
                    new EventInformation(eventData, createdOn, eventNotes));
        }

        public EventBuilder category(Category category) {
            this.category = category;
            return this;
        }

        /**
         * Formats epoch milliseconds with the same pattern, replacing the value taken at
         * construction.
         */
        public EventBuilder createdOn(long time) {
            createdOn = new SimpleDateFormat(DATE_FORMAT).format(time);
            return this;
        }

        public EventBuilder eventNotes(String eventNotes) {
            this.eventNotes = eventNotes;
            return this;
        }

        public EventBuilder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder severity(EventSeverity severity) {
            this.severity = severity;
            return this;
        }
    }

}
