/*
 * Performs the check-in step of the secure channel handshake as an HTTP POST of XML. getPostData
 * builds a fresh CheckInPayload from the config and records its challenge. onResponse turns the
 * reply into a HandshakeResponse using the same config's certificate and key paths. A caller can
 * compare getChallenge with the response's challenge through isChallengeValid.
 */
package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

public class CheckInMessage extends HttpPostMessage {

    SecureChannelConfig config;
    HandshakeResponse   handshakeResponse;
    private String      challenge;
    private final String      serverUrl;

    public CheckInMessage(SecureChannelConfig secureChannelConfig, String serverUrl) {
        super(secureChannelConfig.getUrl());
        config = secureChannelConfig;
        this.serverUrl = serverUrl;
    }

    /**
     * Falls back to HandshakeResponse.EMPTY when no non-empty response has arrived.
     */
    public HandshakeResponse getHandshakeResponse() {
        return handshakeResponse == null ? HandshakeResponse.EMPTY: handshakeResponse;
    }

    /**
     * Return the challenge sent with the check-in request
     * @return a {@link String} representing the challenge
     */
    public String getChallenge() {
        // Null until getPostData has run. Each call to getPostData creates a new random challenge,
        // so read this after the body for the request being checked is built.
        return challenge;
    }

    @Override
    protected int getConnectionTimeout() {
        return 300000;
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public byte[] getPostData() {
        // The certificate path comes from config.getCertPaths, while config.getKeyPath is used
        // later to encrypt the payload.
        final CheckInPayload checkInPayload = CheckInPayload.create(config.getBundleId(), config.getCertPaths());
        byte[] payload = null;
        if (checkInPayload != null) {
            challenge = checkInPayload.getChallenge();
            payload = checkInPayload.buildRequestBody(config.getUid(), config.getKeyPath());
        }

        return payload;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        return HttpServerConnection.parse(serverUrl, true);
    }

    @Override
    protected int getSoTimeout() {
        return 300000;
    }

    @Override
    public void onResponse(byte[] responseBytes) {
        Preconditions.requireNonNull(responseBytes);
        String s = new String(responseBytes);
        // An empty reply leaves handshakeResponse as it was, so getHandshakeResponse keeps
        // returning EMPTY after a first empty reply.
        if (TextUtils.isEmpty(s)) {
            Logger.d("Empty response received from server.");
        } else {
            handshakeResponse = HandshakeResponse.fromHandshakeResponse(s, config.getCertPaths(), config.getKeyPath());
        }
    }

}
