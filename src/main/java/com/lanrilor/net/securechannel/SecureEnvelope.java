package com.lanrilor.net.securechannel;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ByteContainer;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.lang.CryptoException;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Signs and encrypts outgoing payloads and decrypts and verifies incoming ones
 * for the secure channel.
 */

public class SecureEnvelope {

    private final String tag = SecureEnvelope.class.getSimpleName();
    SecureChannelConfig config;

    public SecureEnvelope(SecureChannelConfig secureChannelConfig) {
        // A null config becomes the empty config, which is not valid.
        config = secureChannelConfig == null ? new SecureChannelConfig() : secureChannelConfig;
    }

    /** returns true if the config is valid and the security level is sign and encrypt */
    public boolean isEncryptionEnabled() {
        // A valid config at level NONE sends traffic unencrypted.
        return config.isValid() && config.getSecurityLevel() == SecurityLevel.SIGN_AND_ENCRYPT;
    }

    /**
     * Creates an envelop for the payload, the method also signs and encrypts
     * the payload.
     * @param parameter_name the key under which the payload is placed
     * @param payload the payload to wrap around
     * @return the bytes of the plist XML envelope, or an empty array if there is no
     * parameter name or the config is not valid
     */
    public byte[] wrapPayload(String parameter_name, byte[] payload) {

        /* No envelope without a parameter name */
        if (parameter_name == null || parameter_name.length() == 0) {
            return new byte[0];
        }

        /* Nothing to wrap if the config is not valid */
        if (!config.isValid()) {
            return new byte[0];
        }

        final PlistDictionary plist = new PlistDictionary();
        plist.put("bundleId", config.getBundleId());
        plist.put("uid", config.getUid());
        plist.put("deviceType", String.valueOf(5));

        // configtypeid is only sent when it is not empty.
        if (config.getConfigTypeId().length() > 0) {
            plist.put("configtypeid", config.getConfigTypeId());
        }
        byte[] envelopedMessage = null;

        // Any failure along the way (empty payload, missing cert, key or key-path file, or no
        // signature) still sends the envelope, with an empty string as the payload.
        if (payload != null && payload.length > 0) {
            File cert = new File(config.getCertPaths().certificate);
            File key = new File(config.getCertPaths().privateKey);

            if (cert.exists() && key.exists()) {
                // Signs with the device identity first, then envelopes for keyPath. The server
                // reverses these two steps.
                byte[] signedMessage = OpenSslCryptoManager.getInstance()
                        .createSignedCms(payload, config.getCertPaths().certificate,
                                config.getCertPaths().privateKey, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
                envelopedMessage = null;
                File enviromentsMessage = new File(config.getKeyPath());
                if (signedMessage != null && enviromentsMessage.exists()) {
                    envelopedMessage = OpenSslCryptoManager.getInstance().createEnvelopedCms(
                            signedMessage, config.getKeyPath());
                    plist.put(parameter_name, new ByteContainer(envelopedMessage));
                } else {
                    plist.put(parameter_name, "");
                }
            } else {
                plist.put(parameter_name, "");
            }
        } else {
            plist.put(parameter_name, "");
        }

        return ("<plist>" + plist.toXml() + "</plist>").getBytes();
    }

    /**
     * Decrypt the encrypted message sent by the server and verify its signature.
     * @param responseBytes the bytes of the message
     * @return the verified message, null if nothing was decrypted or the signature could not
     * be checked, or an empty array if the config is not valid
     */
    public byte[] unwrapPayload(byte[] responseBytes) throws CryptoException {

        /* Nothing to unwrap if our config is not valid */
        if (!config.isValid()) {
            return new byte[0];
        }

        byte[] signedBytes = null;

        File key = new File(config.getCertPaths().privateKey);
        // The private key file must exist, or nothing is decrypted and null is returned.
        if (responseBytes != null && responseBytes.length > 0 && key.exists()) {
            signedBytes = OpenSslCryptoManager.getInstance().decryptEnvelopedCms(
                    responseBytes, config.getCertPaths().privateKey, LanriLorDevice.getSeedValue("VEVNUF9LRVkx"));
        }

        try {
            File caCert = OpenSslCryptoManager.copyAssetToFile();

            File verificationKey = new File(config.getKeyPath());
            // Both decryption and verification are required. A decrypted but unverified message is
            // discarded as null.
            if (signedBytes != null && signedBytes.length > 0 && caCert.exists()
                    && verificationKey.exists()) {
                signedBytes = OpenSslCryptoManager.getInstance().verifySignatureAndGetMessage(
                        signedBytes, config.getKeyPath(), caCert.getAbsolutePath());
                Logger.d("aw_Verify_Signature_And_Get_Message: Message decrypted.");
            } else {
                Logger.d("aw_Verify_Signature_And_Get_Message: Failed to decrypt message.");
                signedBytes = null;
            }
        } catch (IOException e) {

            Logger.e(tag, "Error fetching acmecorp root certificate", e);
            signedBytes = null;

        }

        return signedBytes;
    }

}
