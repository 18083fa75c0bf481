package com.lanrilor.login.net;

import android.content.Context;
import android.support.v4.util.Pair;

import com.lanrilor.core.CoreResources;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the discovery service (its address is the setting "email_discovery_server") for the
 * enrollment server and group of an email domain. The reply is JSON with "EnrollmentUrl" and
 * "GroupId".
 */
public class GetServerUrlGroupIdByEmailMessage extends HttpGetMessage {

    private final String domain;
    private final String discoveryServer;
    private Pair<String, String> enrollmentInfo;

    public GetServerUrlGroupIdByEmailMessage(final String userAgent, final String domain, final Context context) {
        super(userAgent);
        this.domain = domain;
        this.discoveryServer = context.getString(CoreResources.StringIds.email_discovery_server);
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection connection = HttpServerConnection.parse(discoveryServer, false);
        connection.setAppPath("/enrollment/discovery");
        connection.addRequestParameter("domain", domain);
        return connection;
    }

    @Override
    public void onResponse(byte[] responseData) {
        if (responseData == null) {
            Logger.e("GetServerUrlGroupIdByEmailMessage", "empty response received");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(responseData));
            enrollmentInfo = new Pair<>(json.getString("EnrollmentUrl"), json.getString("GroupId"));
        } catch (JSONException e) {
            Logger.e("GetServerUrlGroupIdByEmailMessage", "response could not be parsed", e);
        }
    }

    /**
     * @return the enrollment URL and the group ID, or null when none was received
     */
    public Pair<String, String> getEnrollmentInfo() {
        return enrollmentInfo;
    }
}
