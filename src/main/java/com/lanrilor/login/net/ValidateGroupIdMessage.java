/*
 * Asks the console whether a group ID exists and keeps the "Status" and "GroupId" of the JSON
 * reply. getStatusCode returns the status, and getGroupId returns the group as the reply names it.
 */
package com.lanrilor.login.net;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the console whether a group ID exists. The reply is JSON with "Status" (1 for a valid
 * group) and "GroupId", the group as the console knows it.
 */
public class ValidateGroupIdMessage extends HttpGetMessage {

    private final String host;
    private final String groupId;
    /**
     * Stays 0 until a reply with an integer "Status" is parsed.
     */
    private int statusCode;
    private String validatedGroupId;

    public ValidateGroupIdMessage(final String host, final String groupId) {
        super("");
        this.host = host;
        this.groupId = groupId;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection connection = HttpServerConnection.parse(host, false);
        // For example, group "G1" gives
        // /deviceservices/awmdmsdk/v1/platform/5/groupid/G1/validate.
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/groupid/%s/validate", groupId));
        return connection;
    }

    @Override
    public void onResponse(byte[] responseData) {
        if (responseData == null) {
            Logger.e("ValidateGroupIdMessage", "empty response received");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(responseData));
            // getInt throws when "Status" is missing, so the next line is skipped and getGroupId
            // stays null.
            statusCode = json.getInt("Status");
            // When the reply lacks "GroupId", the requested one is kept; for example, a request
            // for "abc" answered with {"Status":1} gives "abc".
            validatedGroupId = json.optString("GroupId", groupId);
        } catch (JSONException e) {
            Logger.e("ValidateGroupIdMessage", "response could not be parsed", e);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getGroupId() {
        return validatedGroupId;
    }
}
