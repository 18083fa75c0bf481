package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;

public class SecureChannel implements ISecureChannel {

    SecureChannelConfiguration configuration;

    public SecureChannel(SecureChannelConfiguration configuration) { this.configuration = configuration == null ? new SecureChannelConfiguration() : configuration; }

    public final boolean isSecure() {
        return configuration.isConfigured() && configuration.getSecurityLevel() == SecurityLevel.SIGN_AND_ENCRYPT;
    }

    /**
     * Decrypts a message from the server with the device private key and verifies its signature against the
     * server certificate.
     *
     * @param response message from the server.
     * @return the decrypted message; an empty array when the channel is not configured.
     */
    public final byte[] verifyAndDecrypt(final byte[] response) {
        if (!configuration.isConfigured())
            return new byte[0];

        byte[] unsignedMessagePayload;
        // step 1: Decrypt the contents of the response using the device private key
        unsignedMessagePayload = null;
        File privateKey = new File(configuration.getDeviceCertificate().privateKey);
        if ((response != null && response.length > 0) && (privateKey.exists())) {

            OpenSSLCryptUtil.getInstance();
            unsignedMessagePayload = OpenSSLCryptUtil.decryptEnvelopedCms2(response, configuration.getDeviceCertificate().privateKey, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        }

        //step 2: Verify the server's signature and extract the message
        byte[] outputAfterVerify = null;
        File rootCertificate;
        try {
            rootCertificate = OpenSSLCryptUtil.extractRootCertificate();
            File serverCert = new File(configuration.getServerCertificatePath());
            if ((unsignedMessagePayload != null) && (unsignedMessagePayload.length > 0) && (rootCertificate.exists())) {
                if (serverCert.exists()) {
                    OpenSSLCryptUtil.getInstance();
                    outputAfterVerify = OpenSSLCryptUtil.verifySignatureAndGetMessage2(unsignedMessagePayload, configuration.getServerCertificatePath(), rootCertificate.getAbsolutePath());
                } else {
                    Logger.error("aw_Verify_Signature_And_Get_Message: Server certificate is missing.");
                }
            }

            Logger.debug("aw_Verify_Signature_And_Get_Message: Message decrypted.");
        } catch (IOException e) {
            // the message stays unverified and is not returned
            outputAfterVerify = null;
        }

        return outputAfterVerify;
    }
}
