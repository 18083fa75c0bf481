/*
 * Wraps another HttpPostMessage and, when secure-channel encryption is on, signs and encrypts its
 * body and decrypts its reply. The check is SecureEnvelope.isEncryptionEnabled: the config must be
 * valid and its level must be SIGN_AND_ENCRYPT. When it is off, the body, address and reply all
 * pass through to the inner message unchanged. The inner message must implement Securable to
 * supply the plist key for the encrypted body.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.lang.CryptoException;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.net.HttpURLConnection;
import java.util.Map;

public class SecureMessage extends HttpPostMessage {

    /**
     * Used as the envelope key when the inner message does not implement Securable.
     */
    private String             envelopKey     = "Unassigned";
    private HttpPostMessage    innerMessage;
    private Map<String, String> customHeaders;
    private SecureChannelConfig config;

    public SecureMessage(SecureChannelConfig config, HttpPostMessage aMessage) {
        super(config != null ? config.getUrl() : "");
        // A null config becomes a default SecureChannelConfig. Its empty server URL makes isValid
        // false, so encryption stays off.
        this.config = config == null ? new SecureChannelConfig() : config;
        innerMessage = aMessage;

        if (aMessage instanceof Securable) {
            envelopKey = ((Securable)aMessage).getEnvelopKey();
        } else {

            // Logging "this" prints the inner message, because toString delegates to it.
            Logger.e(this + " does not implement Securable!");
        }
    }

    @Override
    protected int getConnectionTimeout() {
        return 300000;
    }

    @Override
    public String getContentType() {
        return innerMessage.getContentType();
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders() {
        return customHeaders != null ? customHeaders : super.getCustomHttpHeaders();
    }

    @Override
    public byte[] getPostData() {
        byte[] postData = innerMessage.getPostData();
        if (postData != null) {
            SecureEnvelope wrapper = new SecureEnvelope(config);
            if (wrapper.isEncryptionEnabled()) {
                // The inner message's plain body is replaced by the plist envelope holding the
                // encrypted bytes under envelopKey.
                postData = wrapper.wrapPayload(envelopKey, postData);
            }

        }
        return postData;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        // With encryption on, requests go to the config's server URL instead of the inner
        // message's own address.
        return new SecureEnvelope(config).isEncryptionEnabled()
               ? HttpServerConnection.parse(config.getServerUrl(), true)
        : innerMessage.getServerAddress();
    }

    @Override
    protected int getSoTimeout() {
        return 300000;
    }
    @Override
    public void onResponse(byte[] responseBytes) {

        SecureEnvelope wrapper = new SecureEnvelope(config);
        // Dereferences responseBytes, so it must be non-null. Decryption is attempted only for a
        // non-empty HTTP 200 reply; any other reply reaches the inner message as received.
        boolean success = responseBytes.length > 0 && getResponseStatusCode() == HttpURLConnection.HTTP_OK;

        if (wrapper.isEncryptionEnabled() && success) {
            try {
                // unwrapPayload can return null when decryption or signature checking fails, and
                // that null is passed on to the inner message.
                responseBytes = wrapper.unwrapPayload(responseBytes);
            } catch (CryptoException e) {
                Logger.e("Couldn't decode the secure message!", e);
                responseBytes = new byte[0];
            }
        }

        innerMessage.onResponse(responseBytes);
    }

    /**
     * String representation of this message is the same string representation
     * of the inner message.
     */
    @Override
    public String toString() {
        return innerMessage.toString();
    }

}
