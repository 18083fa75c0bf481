/*
 * Sends an HTTP GET to a device services settings path and keeps two results from the reply:
 * whether the status was 200, and the trust service URI read from the JSON field "Uri". Both are
 * filled in by onResponse. Before a response arrives, isSucceeded returns false and
 * getTrustServiceUri returns null.
 */
package com.lanrilor.certpinning.messages;

import android.text.TextUtils;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message for querying the trust service device services endpoint.
 * <p/>
 * The response tells us the uri of the trust service.
 */
public class TrustServiceDSMessage extends HttpGetMessage {
    private String serverUrl;
    private String trustServiceUri;
    private boolean succeeded;

    public TrustServiceDSMessage(String serverUrl) {
        super("");
        Preconditions.requireNonEmpty(serverUrl);
        this.serverUrl = serverUrl;
    }

    /**
     * If the JSON is malformed or lacks "Uri", the error is only logged. trustServiceUri stays
     * null while succeeded stays true.
     */
    private void parseResponse(String content) {
        try {
            JSONObject config = new JSONObject(content);
            trustServiceUri = config.getString("Uri");
        } catch (JSONException e) {
            Logger.e("TrustServiceDSMessage", "error parsing response");
        }
    }

    public String getTrustServiceUri() {
        return trustServiceUri;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
            serverUrl = "https://" + serverUrl;
        }
        HttpServerConnection httpServerConnection = HttpServerConnection.parse(serverUrl, true);
        httpServerConnection.setAppPath("/deviceservices/TrustServiceSettings");
        return httpServerConnection;
    }

    @Override
    protected BaseMessage.TrustType getTrustModel() {
        return super.getTrustModel();
    }

    @Override
    public void onResponse(byte[] response) {
        // The base handling runs before the status check below.
        super.onResponse(response);
        if (200 == getResponseStatusCode()) {
            succeeded = true;
            // Decoded with the platform default charset. An empty body skips parsing and leaves
            // the URI null.
            String content = new String(response);
            Logger.d("TrustServiceDSMessage", "response :" + content);
            if (!TextUtils.isEmpty(content)) {
                parseResponse(content);
            }
        } else {
            succeeded = false;
        }
    }
}
