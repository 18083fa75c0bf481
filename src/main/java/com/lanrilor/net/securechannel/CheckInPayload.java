/*
 * Builds the body of the check-in request. create puts the device certificate, a version, the
 * bundle id and a random challenge into a plist dictionary. buildRequestBody then encrypts that
 * dictionary's XML as an enveloped CMS for the key at keyPath. It places the result under
 * "payload" in an outer plist that also carries uid and deviceType. The challenge is fixed for
 * each instance, so the body and getChallenge from the same instance match.
 */
package com.lanrilor.net.securechannel;

import android.util.Xml;

import com.lanrilor.core.ByteContainer;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.IdentityCredentials;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

final class CheckInPayload {
    /**
     * A new random UUID per instance; the server is expected to echo it back in the signed
     * acknowledgement.
     */
    private final String      challenge = UUID.randomUUID().toString();
    private PlistDictionary   plist;

    private CheckInPayload()
    {
    }

    /**
     * The only way to make an instance, since the constructor is private. It always sets plist,
     * and it returns an instance even when the certificate cannot be read.
     */
    static CheckInPayload create(String applicationId, IdentityCredentials credentials)
    {

        CheckInPayload payloadPlistBuilder = new CheckInPayload();
        payloadPlistBuilder.plist = new PlistDictionary();

        try {
            // Reads the whole certificate file into memory; its length is cast to int for the
            // array size.
            RandomAccessFile cAsyncCreiTranslationXml = new RandomAccessFile(credentials.certificate, "r");
            byte[] cArray = new byte[(int) cAsyncCreiTranslationXml.length()];
            cAsyncCreiTranslationXml.read(cArray);
            ByteContainer certificateContainer = new ByteContainer(cArray);
            payloadPlistBuilder.plist.put("certificate", certificateContainer);
            cAsyncCreiTranslationXml.close();
        }catch (Exception e){
            Logger.e("Exception while generating CheckInPayload", e.getMessage());
        }


        payloadPlistBuilder.plist.put("version", "1.0");
        payloadPlistBuilder.plist.put("bundleId", applicationId);
        payloadPlistBuilder.plist.put("challenge", payloadPlistBuilder.challenge);

        return payloadPlistBuilder;
    }

    /**
     * Return the challenge of this request
     * @return a {@link String} representing the challenge of this request
     */
    String getChallenge() {
        return challenge;
    }

    public byte[] buildRequestBody(String uid, String keyPath)
    {
        final byte[] message;
        // An empty or null uid, or a null keyPath, yields a zero-length body instead of XML.
        if (uid == null || uid.length() == 0){
            message = new byte[0];
        }
        else if (keyPath == null){
            return new byte[0];
        } else {

            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                xmlSerializer.setOutput(writer);
                xmlSerializer.startDocument("UTF-8", true);
                xmlSerializer.startTag("", "plist");

                final PlistDictionary checkInRequestPlist = new PlistDictionary();

                checkInRequestPlist.put("uid", uid);
                checkInRequestPlist.put("deviceType", String.valueOf(5));

                byte[] envelopedMessage = null;
                // The inner dictionary from create is wrapped in plist tags before encryption;
                // this wrapped XML is what the key at keyPath encrypts.
                String secureXmlPayload = "<plist>" + toString() + "</plist>";
                File check = new File(keyPath);

                // If the key file is missing, no encryption is attempted.
                if (secureXmlPayload != null && secureXmlPayload.length() > 0 && check.exists()) {
                    envelopedMessage = OpenSslCryptoManager.getInstance().createEnvelopedCms(
                            secureXmlPayload.getBytes(), keyPath);
                }

                // The "payload" entry is left out when encryption produced nothing, so the request
                // still carries uid and deviceType.
                if (envelopedMessage != null && envelopedMessage.length != 0) {
                    checkInRequestPlist.put("payload", new ByteContainer(envelopedMessage));
                }


                checkInRequestPlist.writeXml(xmlSerializer);
                xmlSerializer.endTag("", "plist");
                xmlSerializer.endDocument();
            } catch (IOException e) {
                Logger.e("There was a problem serializing the XML.", e);
            }

            message = writer.toString().getBytes();
        }

        return message;
    }

    @Override
    public String toString() {
        return plist.toXml();
    }
}
