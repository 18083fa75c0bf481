/*
 * Keeps one name/value pair of an event's data so that Gson, through the annotated fields, and
 * getJson, through org.json, both write it under the keys "Name" and "Value".
 */
package com.lanrilor.log.eventreporting;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One name/value pair of an event's data.
 */
class Attribute {

    @SerializedName("Name")
    String name;

    @SerializedName("Value")
    String value;

    Attribute(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    JSONObject getJson() throws JSONException {
        return new JSONObject().put("Name", name).put("Value", value);
    }
}
