/*
 * Builds an HTTP GET that fetches the pinning settings for one pinned URL from a server. Both URLs
 * must be non-empty at construction.
 */
package com.lanrilor.certpinning.messages;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;

/**
 * Request Message for whitelisting hosts to the trust service
 */
public class TSPinnedPublicKeyMessage extends HttpGetMessage {

    private String pinnedUrl;
    private String serverUrl;

    public TSPinnedPublicKeyMessage(String serverUrl, String pinnedUrl) {
        super("");
        Preconditions.requireNonEmpty(serverUrl);
        Preconditions.requireNonEmpty(pinnedUrl);
        this.pinnedUrl = pinnedUrl;
        this.serverUrl = serverUrl;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
            serverUrl = "https://" + serverUrl;
        }
        return HttpServerConnection.parse(String.format("%s/SSLPinning/Settings?URL=%s", serverUrl, pinnedUrl), true);
    }

    @Override
    protected BaseMessage.TrustType getTrustModel() {
        // Uses a fixed trust type in place of the inherited default.
        return BaseMessage.TrustType.TRUST_WITH_AW_ROOT;
    }
}
