/*
 * GETs the app's EULA for this device and keeps the reply only when it carries content. onResponse
 * parses the body as JSON and wraps an object holding "EulaContent" in an EulaResponse. isFetched
 * then tells whether a usable EULA arrived, and getEula returns it or null.
 */
package com.lanrilor.login.net;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app's EULA from the console: JSON with "EulaId" (the version to accept) and
 * "EulaContent" (the text, or a URL, shown to the user).
 */
public class FetchEulaMessage extends HttpGetMessage {

    /**
     * The fetched EULA; it is stored as its JSON.
     */
    public static class EulaResponse {

        /**
         * The whole reply object is kept, and each getter reads from it on every call.
         */
        private final JSONObject json;

        public EulaResponse(final JSONObject json) {
            this.json = json;
        }

        public long getEulaId() {
            // optLong gives 0 when "EulaId" is missing or not a number.
            return json.optLong("EulaId");
        }

        public String getEulaContent() {
            // optString gives an empty string when "EulaContent" is missing, though onResponse
            // only builds this object when the key is present.
            return json.optString("EulaContent");
        }

        public String getJsonString() {
            return json.toString();
        }
    }

    private final String app;
    private final String host;
    private final String udid;
    private EulaResponse eula;

    public FetchEulaMessage(final String userAgent, final String app, final String host,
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
        // For example, udid "D1" and app "A" give
        // /deviceservices/awmdmsdk/v1/platform/5/uid/D1/appid/A/eula.
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/appid/%s/eula", udid, app));
        return connection;
    }

    @Override
    public void onResponse(byte[] responseData) {
        if (responseData == null) {
            Logger.e("FetchEulaMessage", "empty response received");
            return;
        }
        try {
            // The bytes are decoded with the platform's default charset.
            JSONObject json = new JSONObject(new String(responseData));
            // A reply without "EulaContent" leaves eula null, so isFetched returns false.
            if (json.has("EulaContent")) {
                eula = new EulaResponse(json);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object also leaves eula null.
            Logger.e("FetchEulaMessage", "response could not be parsed", e);
        }
    }

    public boolean isFetched() {
        return eula != null;
    }

    public EulaResponse getEula() {
        return eula;
    }
}
