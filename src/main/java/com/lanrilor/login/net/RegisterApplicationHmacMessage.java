/*
 * Registers the app under a group by POSTing the activation code and the HMAC key and token as a
 * JSON object. It keeps the "DeviceAuthToken" of the reply as bytes. isTokenReceived tells whether
 * a non-empty token came back. Unlike the EULA messages, it sets no HMAC header, and its path
 * names only the group.
 */
package com.lanrilor.login.net;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the app with the console under the master HMAC of a sibling app. The request is JSON
 * with the activation code and the HMAC key and token; the reply carries "DeviceAuthToken", the
 * app's own token.
 */
public class RegisterApplicationHmacMessage extends HttpPostMessage {

    private final String serverUrl;
    private final String groupId;
    private final String activationCode;
    private final String hmacKey;
    private final String hmacToken;
    private byte[] deviceAuthToken;

    public RegisterApplicationHmacMessage(final String serverUrl, final String groupId, final String activationCode,
                                          final String hmacKey, final String hmacToken) {
        super("");
        this.serverUrl = serverUrl;
        this.groupId = groupId;
        this.activationCode = activationCode;
        this.hmacKey = hmacKey;
        this.hmacToken = hmacToken;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection connection = HttpServerConnection.parse(serverUrl, false);
        // For example, group "G1" gives
        // /deviceservices/awmdmsdk/v1/platform/5/groupid/G1/appregistration.
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/groupid/%s/appregistration", groupId));
        return connection;
    }

    @Override
    public byte[] getPostData() {
        // A null value put below leaves its key out of the body.
        JSONObject body = new JSONObject();
        try {
            body.put("ActivationCode", activationCode);
            body.put("HmacKey", hmacKey);
            body.put("HmacToken", hmacToken);
        } catch (JSONException e) {
            // If a put fails, the keys added before it are still sent.
            Logger.e("RegisterApplicationHmacMessage", "request could not be built", e);
        }
        // The body is encoded with the platform's default charset.
        return body.toString().getBytes();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void onResponse(byte[] responseData) {
        if (responseData == null) {
            Logger.e("RegisterApplicationHmacMessage", "empty response received");
            return;
        }
        try {
            // getString throws when "DeviceAuthToken" is missing, so the catch below runs and the
            // token stays null.
            String token = new JSONObject(new String(responseData)).getString("DeviceAuthToken");
            // An empty token counts as none, so isTokenReceived stays false for a reply such as
            // {"DeviceAuthToken":""}.
            deviceAuthToken = token.isEmpty() ? null : token.getBytes();
        } catch (JSONException e) {
            Logger.e("RegisterApplicationHmacMessage", "response could not be parsed", e);
        }
    }

    public boolean isTokenReceived() {
        return deviceAuthToken != null;
    }

    public byte[] getDeviceAuthToken() {
        return deviceAuthToken;
    }
}
