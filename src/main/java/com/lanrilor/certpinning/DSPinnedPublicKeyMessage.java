package com.lanrilor.certpinning;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;

public class DSPinnedPublicKeyMessage extends HttpGetMessage {
    private String host;

    /**
     * Instantiates a new Pinned public key http message.
     *
     * @param hmacHeader the hmac header
     * @param hostName the host name
     */
    public DSPinnedPublicKeyMessage(HMACHeader hmacHeader, String hostName){
        super("");
        this.host = hostName;
        this.setHMACHeader(hmacHeader);
    }

    /* (non-Javadoc)
         * @see com.lanrilor.net.HttpGetMessage#getServerAddress()
     */
    @Override
    public HttpServerConnection getServerAddress() {
        if(!host.toLowerCase().startsWith("https://") && !host.toLowerCase().startsWith("http://")){
            // This replaces the stored host, so later calls see the prefixed value and do not add
            // it twice.
            host = "https://" + host;
        }
        return HttpServerConnection.parse(host + "/DeviceServices/CertificatePinningEndpoint", true);
    }
}
