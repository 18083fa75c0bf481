/*
 * Sends an empty POST that tells the console the user accepted a given EULA version, then judges
 * the outcome by the status code alone. The host, device id, app id and version make up the
 * request path. The constructor builds the HMAC header once from the same app and device id.
 */
package com.lanrilor.login.net;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;

import java.net.HttpURLConnection;

/**
 * Tells the console that the user accepted the EULA of the given version; the console confirms
 * with 200 or 204.
 */
public class AcceptEulaMessage extends HttpPostMessage {

    private final String app;
    private final String host;
    private final String udid;
    private final long eulaVersion;

    public AcceptEulaMessage(final String userAgent, final String app, final String host,
                             final String udid, final long eulaVersion, final String hmac) {
        super(userAgent);
        this.app = app;
        this.host = host;
        this.udid = udid;
        this.eulaVersion = eulaVersion;
        setHMACHeader(new HMACHeader(hmac, app, udid));
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection connection = HttpServerConnection.parse(host, false);
        // For example, udid "D1", app "A" and version 7 give
        // /deviceservices/awmdmsdk/v1/platform/5/uid/D1/appid/A/eula/7/accept.
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/appid/%s/eula/%d/accept", udid, app, eulaVersion));
        return connection;
    }

    @Override
    public byte[] getPostData() {
        // The path alone carries the acceptance, so the body is empty even though the content type
        // is JSON.
        return new byte[0];
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    public boolean isAccepted() {
        // Only 200 and 204 count as accepted; any other status gives false.
        int status = getResponseStatusCode();
        return status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NO_CONTENT;
    }
}
