package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ByteArray;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.plist.PlistException;
import com.lanrilor.util.CertificateAndPrivateKey;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

public class CheckInResponse {
    public static final CheckInResponse EMPTY = new CheckInResponse(null, null, null);

    private final SecurityLevel securityLevel;
    private final String challenge;
    private final String channelUrl;

    /**
     * Controlled instantiation prevents responses that have not been verified.
     */
    private CheckInResponse(String channelUrl, SecurityLevel securityLevel, String challenge) {
        this.channelUrl = channelUrl;
        this.securityLevel = securityLevel;
        this.challenge = challenge;
    }

    /**
     * Parses the server's check-in response: the 'ack' is decrypted with the device private key, its signature is
     * verified against the server certificate, and the challenge, channel URL and security level are read from it.
     *
     * @param response       the plist XML sent by the server.
     * @param keyAndCert     the device certificate and private key.
     * @param serverCertPath path of the server certificate.
     * @return the parsed response, or {@link #EMPTY} when it could not be decrypted, verified or read.
     */
    public static CheckInResponse parseResponse(String response, CertificateAndPrivateKey keyAndCert, String serverCertPath) {
        byte[] verifiedAck = null;
        byte[] encryptedAckData;
        byte[] acknowledgementAck = null;
        PlistDictionary checkInResponseDictionary = new PlistDictionary();
        try {
            checkInResponseDictionary.fromXml(response);
            encryptedAckData = ((ByteArray) checkInResponseDictionary.get("ack")).getBytes();
        } catch (SAXException e) {
            encryptedAckData = null;
            Logger.errorWithException("Error in parsing the handshake response from the server to a plist dictionary.", e);
        } catch (PlistException e) {
            encryptedAckData = null;
            Logger.errorWithException("Error in pulling the 'ack' key from the handshake response.", e);
        }

        // decrypt server response.
        File privateKey = new File(keyAndCert.privateKey);
        if ((encryptedAckData != null) && (privateKey.exists())) {
            OpenSSLCryptUtil.getInstance();
            acknowledgementAck = OpenSSLCryptUtil.decryptEnvelopedCms2(encryptedAckData, keyAndCert.privateKey, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        }

        // Verify the signed response
        if (acknowledgementAck != null) {
            File rootCertificate;
            try {
                rootCertificate = OpenSSLCryptUtil.extractRootCertificate();

                File signerCert = new File(serverCertPath);
                if (rootCertificate.exists() && signerCert.exists()) {
                    OpenSSLCryptUtil.getInstance();

                    verifiedAck = OpenSSLCryptUtil.verifySignatureAndGetMessage2(acknowledgementAck, serverCertPath,
                            rootCertificate.getAbsolutePath());
                }
            }
            catch (IOException e) {
                // the response stays unverified and is rejected below
            }
        }

        if (verifiedAck != null) {
            PlistDictionary signedDictionary = new PlistDictionary();

            try {
                signedDictionary.fromXml(new String(verifiedAck));
            }
            catch (SAXException e) {
                Logger.errorWithException("Error in creating plist dictionary from signed bytes.", e);
            }

            final String challenge;
            final String channelUrl;
            final String securityLevel;
            try {
                challenge = (String) signedDictionary.get("challenge");
                channelUrl = (String) signedDictionary.get("channelUrl");
                securityLevel = (String) signedDictionary.get("security");
                Logger.debug("Security level is " + securityLevel);

                return new CheckInResponse(channelUrl, SecurityLevel.fromString(securityLevel),
                        challenge);
            }
            catch (PlistException e) {
                Logger.errorWithException("Error in pulling values from the response plist dictionary.", e);
            }
        }

        return EMPTY;
    }

    public final String getChannelUrl() {
        return channelUrl;
    }

    /**
     * Verifies that the challenge echoed back by the server is identical to the challenge sent to the server,
     * and that the response carries a channel URL and a known security level.
     *
     * @param challenge challenge response from the server.
     * @return if this does not match the challenge sent, the handshake failed.
     */
    public final boolean verifyChallenge(String challenge) {
        return (channelUrl != null
                && !channelUrl.equals("")
                && securityLevel != SecurityLevel.UNKNOWN
                && (challenge != null && this.challenge.equalsIgnoreCase(challenge)));
    }

    public final SecurityLevel getSecurityLevel() {
        return securityLevel == null ? SecurityLevel.UNKNOWN : securityLevel;
    }
}
