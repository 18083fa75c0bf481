/*
 * Describes an HMAC-signed GET request that sends the unenroll command for one device to the
 * server.
 */
package com.lanrilor.login.ui.settings.message;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;

public class UnEnrollConsoleMessage extends HttpGetMessage {

    private final String serverUrl;
    private final String deviceUid;

    public UnEnrollConsoleMessage(final String serverUrl,
                                  final HMACHeader hmacHeader,
                                  final String deviceUid) {
        super("");
        this.serverUrl = serverUrl;
        this.deviceUid = deviceUid;
        // The HMAC header is set once here, before any request is built from this message.
        setHMACHeader(hmacHeader);
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection serverConnection = HttpServerConnection.parse(serverUrl, false);
        // The device uid is placed into the path as given, so uid "abc" gives
        // /deviceservices/awmdmsdk/v1/platform/5/uid/abc/command/unenroll.
        serverConnection.setAppPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/command/unenroll", deviceUid));
        return serverConnection;
    }
}
