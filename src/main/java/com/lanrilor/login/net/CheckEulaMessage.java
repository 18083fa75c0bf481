package com.lanrilor.login.net;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the console whether the user still has to accept the app's EULA. The reply is JSON with
 * "AcceptanceRequired"; a reply that cannot be read counts as required, so the EULA is fetched.
 */
public class CheckEulaMessage extends HttpGetMessage {

    private final String app;
    private final String host;
    private final String udid;
    private boolean acceptanceRequired = true;

    public CheckEulaMessage(final String userAgent, final String app, final String host,
                            final String udid, final String hmac) {
        super(userAgent);
        this.app = app;
        this.host = host;
        this.udid = udid;
        setHMACHeader(new HMACHeader(hmac, app, udid));
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection connection = HttpServerConnection.parse(host, false);
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/appid/%s/eula/status", udid, app));
        return connection;
    }

    @Override
    public void onResponse(byte[] responseData) {
        if (responseData == null) {
            Logger.e("CheckEulaMessage", "empty response received");
            return;
        }
        try {
            acceptanceRequired = new JSONObject(new String(responseData)).getBoolean("AcceptanceRequired");
        } catch (JSONException e) {
            Logger.e("CheckEulaMessage", "response could not be parsed", e);
        }
    }

    public boolean isAcceptanceRequired() {
        return acceptanceRequired;
    }
}
