/*
 * Holds an event's attributes, its creation time and its notes. getJson turns them into an object
 * whose "EventData" is an array with one Name/Value object for each attribute.
 */
package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "EventInfo" element of a LogEvent: the event's attributes, when it was created and notes.
 */
class EventInformation {

    @SerializedName("EventData")
    List<Attribute> eventData;

    @SerializedName("CreatedOn")
    String createdOn;

    @SerializedName("EventNotes")
    String eventNotes;

    EventInformation(final List<Attribute> eventData, final String createdOn, final String eventNotes) {
        this.eventData = eventData;
        this.createdOn = createdOn;
        this.eventNotes = eventNotes;
    }

    JSONObject getJson() throws JSONException {
        // An empty attribute list gives an empty array, and a null list throws in the loop below.
        JSONArray data = new JSONArray();
        // Attributes are added in list order, each through its own getJson.
        for (Attribute attribute : eventData) {
            data.put(attribute.getJson());
        }
        // createdOn and eventNotes are written as stored; a null one leaves its key out.
        return new JSONObject()
                .put("EventData", data)
                .put("CreatedOn", createdOn)
                .put("EventNotes", eventNotes);
    }
}
