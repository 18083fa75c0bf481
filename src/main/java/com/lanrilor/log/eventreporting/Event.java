/*
 * Holds the type, category, action and severity of one audit event. Gson writes it through the
 * annotated fields, and getJson builds the same keys by hand with org.json.
 */
package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Event" member of a LogEvent: what happened, where, and how important it is.
 */
class Event {

    @SerializedName("EventType")
    EventType eventType;

    @SerializedName("Category")
    Category category;

    @SerializedName("Action")
    String action;

    @SerializedName("Severity")
    int severity;

    Event(final EventType eventType, final Category category, final String action, final EventSeverity severity) {
        this.eventType = eventType;
        this.category = category;
        this.action = action;
        // The severity is stored as its level, so Notice is written as 2, and a null severity
        // throws here.
        this.severity = severity.getLevel();
    }

    JSONObject getJson() throws JSONException {
        // Enums are written by name; a null type or category is put as null, which makes org.json
        // leave that key out.
        return new JSONObject()
                .put("EventType", eventType == null ? null : eventType.name())
                .put("Category", category == null ? null : category.name())
                .put("Action", action)
                .put("Severity", severity);
    }
}
