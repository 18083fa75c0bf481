/*
 * Parses the server's reply to the check-in into a channel URL, a security level and the echoed
 * challenge. fromHandshakeResponse runs several stages in order: it parses the outer plist and
 * takes the "ack" bytes, then decrypts them as enveloped CMS with the device private key. Next it
 * checks the signature using the key at keyPath and a certificate file from OpenSslCryptoManager,
 * and finally parses the signed plist. If any stage produces nothing, the result is EMPTY.
 * isChallengeValid lets the caller accept the reply only if it echoes the challenge that was sent.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ByteContainer;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.plist.PlistException;
import com.lanrilor.util.IdentityCredentials;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

public class HandshakeResponse
{

    /**
     * All fields are null, so isChallengeValid is false for it and getSecurityLevel reports
     * UNKNOWN.
     */
    public static final HandshakeResponse EMPTY = new HandshakeResponse(null, null, null);
    private final String                  channelUrl;
    private final SecurityLevel           securityLevel;
    private final String                  challenge;

    public HandshakeResponse(String channelUrl, SecurityLevel securityLevel, String challenge)
    {
        this.channelUrl = channelUrl;
        this.securityLevel = securityLevel;
        this.challenge = challenge;
    }

    public static HandshakeResponse fromHandshakeResponse(String responseString, IdentityCredentials certPaths,
                                                          String keyPath)
    {
        byte signatureBytes[] = null;
        byte handshakeBytes[] = null;
        final PlistDictionary handshakePlstBuilder = new PlistDictionary();
        try {
            handshakePlstBuilder.fromXml(responseString);
            handshakeBytes = ((ByteContainer) handshakePlstBuilder.get("ack")).getBytes();
        } catch (SAXException e) {
            Logger.e(
                "Error in parsing the handshake response from the server to a plist dictionary.",
                e);
        } catch (PlistException e) {
            Logger.e("Error in pulling the 'ack' key from the handshake response.", e);
        }
        byte decryptedBytes[] = null;
        File key = new File(certPaths.privateKey);
        // Decryption is skipped when no "ack" was found or the private key file is absent;
        // decryptedBytes then stays null.
        if (handshakeBytes != null && key.exists()) {
            decryptedBytes = OpenSslCryptoManager.getInstance().decryptEnvelopedCms(handshakeBytes,
                            certPaths.privateKey, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        }
        if (decryptedBytes != null) {
            try {
                // An IOException while providing this certificate file is ignored, so
                // signatureBytes stays null and the result is EMPTY.
                File signatureCertFile = OpenSslCryptoManager.copyAssetToFile();
                final File keyFile = new File(keyPath);

                if (signatureCertFile.exists() && keyFile.exists()) {
                    signatureBytes = OpenSslCryptoManager.getInstance()
                        .verifySignatureAndGetMessage(decryptedBytes, keyPath,
                                    signatureCertFile.getAbsolutePath());
                }
            } catch (IOException ignored) {
            }

        }
        if (signatureBytes != null) {
            final PlistDictionary ackPlistBuilder = new PlistDictionary();

            try {
                // A parse failure here is only logged; reading the keys below still runs against
                // whatever the dictionary holds.
                ackPlistBuilder.fromXml(new String(signatureBytes));
            } catch (SAXException e) {
                Logger.e(
                    "Error in creating plist dictionary from signed bytes.",
                    e);
            }
            try {
                String responseChallenge = (String) ackPlistBuilder.get("challenge");
                String responseWebServiceUrl = (String) ackPlistBuilder.get("channelUrl");
                String securityLevelString = (String) ackPlistBuilder.get("security");
                Logger.d("Security level is " + securityLevelString);
                // The "security" string is mapped by SecurityLevel.fromString, which accepts
                // "none", "sign_and_encrypt" or "signEncrypt" in any case.
                return new HandshakeResponse(responseWebServiceUrl, SecurityLevel.fromString(securityLevelString), responseChallenge);

            } catch (PlistException plistexception) {
                Logger.e("Error in pulling values from the response plist dictionary.", plistexception);
            }
        }
        return EMPTY;
    }

    /**
     * Return the channel URL
     * @return a {@link String} representing the response channel URL
     */
    public String getChannelUrl() {
        return channelUrl;
    }


    /**
     * Return true if the response has a channel URL, a known security level
     * and a challenge matching the given one.
     * @param challengeString the challenge sent with the request
     * @return true if the response is correct, false otherwise
     */
    public boolean isChallengeValid(String challengeString) {
        // The checks short-circuit left to right, so a missing channelUrl returns false before
        // challenge is dereferenced. This means EMPTY gives false. The comparison ignores case: a
        // sent challenge "ab12" matches a returned "AB12".
        return channelUrl != null && !channelUrl.equals("") && securityLevel != SecurityLevel.UNKNOWN
                && challengeString != null && challenge.equalsIgnoreCase(challengeString);
    }

    /**
     * Return the security level of the connection
     * @return a {@link com.lanrilor.net.securechannel.SecurityLevel}
     */
    public SecurityLevel getSecurityLevel() {
        // Maps a null level, as in EMPTY, to UNKNOWN.
        return securityLevel == null ? SecurityLevel.UNKNOWN : securityLevel;
    }
}
