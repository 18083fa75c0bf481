/*
 * Builds a secure-channel POST request that asks a host's CertificatePinningEndpoint for its
 * pinned keys. The body is a JSON array with one element, the value CertPinningManager returns for
 * the host, encoded as UTF-8. As a Securable, the message names "pinningKeySet" as its envelope
 * key. onResponse records whether the reply was usable and keeps the text only when it was.
 */
package com.lanrilor.certpinning;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;

/**
 * This class represents http request to get the registered certificate pinning
 * public key hashes of a host. Http post method is used for sending request.
 * <p> The URL is like:
 * "https://host.example/DeviceServices/CertificatePinningEndpoint"</p>
 * 
 */
public class SCPinnedCertMessage extends HttpPostMessage implements Securable {

    private String       host;
    /**
     * Result of the most recent onResponse; it stays false until a usable response arrives.
     */
    private boolean      success   = false;
    /**
     * Set only on the successful path, so a failed response leaves any earlier body in place.
     */
    private String       responseBody;
    private static String className = SCPinnedCertMessage.class.getSimpleName();
    
    /**
     * Instantiates a new Secure Channel Pinned certificate http message.
     *
     */
    protected SCPinnedCertMessage() {
        super(null);
    }

    /* (non-Javadoc)
     * @see com.lanrilor.net.HttpPostMessage#getContentType()
     */
    @Override
    public String getContentType() {
        return "application/json";
    }

    /* (non-Javadoc)
     * @see com.lanrilor.net.securechannel.Securable#getEnvelopKey()
     */
    @Override
    public String getEnvelopKey() {
        return "pinningKeySet";
    }

    /* (non-Javadoc)
     * @see com.lanrilor.net.HttpPostMessage#getPostData()
     */
    @Override
    public byte[] getPostData() {
        // If getHost returns "h.example", the body is ["h.example"]. If UTF-8 is unavailable, the
        // platform default charset is used instead.
        JSONArray jsonPostData = new JSONArray();
        jsonPostData.put(CertPinningManager.getInstance().getHost(host));
        Logger.d(SCPinnedCertMessage.className, "SCPinnedCertMessage : post data:" + jsonPostData.toString());
        try {
            return jsonPostData.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(SCPinnedCertMessage.className, "Error sending certificate request using UTF-8 charset. Using default charset.", e);
        }
        
        return jsonPostData.toString().getBytes();
    }

    /* (non-Javadoc)
     * @see com.lanrilor.net.HttpPostMessage#getServerAddress()
     */
    @Override
    public HttpServerConnection getServerAddress() {
        String urlPrefix = "https://";
        StringBuilder hostUrlBuilder = new StringBuilder();
        boolean isHttpsURL=host.toLowerCase().startsWith("https://");
        hostUrlBuilder.append(isHttpsURL?"":urlPrefix).append(host).append("/DeviceServices/CertificatePinningEndpoint");
        String hostUrl = hostUrlBuilder.toString();
        return HttpServerConnection.parse(hostUrl, true);
    }

    /* (non-Javadoc)
     * @see com.lanrilor.net.HttpPostMessage#onResponse(byte[])
     */
    @Override
    public void onResponse(byte[] body) {
        // The body is decoded with the platform default charset. A body that is only whitespace
        // counts as empty. Any body containing "unexpected error occurred" is treated as a
        // failure, even if it also holds keys.
        Preconditions.requireNonNull(body);
        final String hashkeys = new String(body);
        if (!"".equalsIgnoreCase(hashkeys.trim())) {
            if (hashkeys.contains("unexpected error occurred")) {
                Logger.d(SCPinnedCertMessage.className, "SCPinnedCertMessage - An error occurred during AD pinned cert fetch.");
                success = false;
            } else {
                success = true;
                this.responseBody = hashkeys;
                Logger.i(SCPinnedCertMessage.className, "SCPinnedCertMessage - Response received successfully");
                Logger.v(SCPinnedCertMessage.className, String.format("SCPinnedCertMessage - Response: %s", hashkeys));
            }

        } else {
            Logger.d(SCPinnedCertMessage.className, "SCPinnedCertMessage - Empty response from server.");
            success = false;
        }
    }
}
