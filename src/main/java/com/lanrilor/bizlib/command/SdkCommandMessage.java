/*
 * Sends a command report with idle status and no command id, adds the requestor as an extra
 * element, and can decrypt the server's reply before storing it. Connection settings are read from
 * stored preferences at construction. onResponse checks the x-aw-encrypt headers and decrypts the
 * reply through decryptResponse, using a key taken from mHMACHeader. It then passes the plain
 * bytes to CommandMessage.onResponse, which stores them.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.ServerSettingsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Command message sent on behalf of a requestor, with support for encrypted responses.
 *
 */
public class SdkCommandMessage extends CommandMessage
{
    private String requestor;

    /**
     * Construct a SdkCommandMessage using the idle status and an empty cmdID.
     */
    public SdkCommandMessage(Context context, String requestor)
    {
        // The stored "userAgent" preference, empty when unset, is passed as the url argument, and
        // the empty cmdId keeps the cmdId element out of the XML.
        super(context, CommandStatusType.IDLE, "", getUserAgent(), createServerConnection());
        this.requestor = requestor;
    }

    /**
     * Gets the session key and decrypts the response, which is given as "iv:message" in Base64.
     *
     * @return the decrypted response, or an empty string if there is no session key
     */
    private String decryptResponse(String response)
    {
        String keyStr = mHMACHeader.getBodyString();

        // If session key isn't present, there is no point in continuing to decrypt
        if (keyStr != null && keyStr.length() > 0)
        {
            // The key is the first 32 characters of the mHMACHeader body string, so a non-empty
            // body shorter than 32 characters makes substring throw.
            keyStr = keyStr.substring(0, 32);
        } else
        {
            keyStr = "";
        }

        if (keyStr == null || keyStr.length() == 0)
            return "";

        // The reply must have the form "iv:ciphertext", both parts Base64 without line wraps; the
        // part before the colon is the IV and the part after it is the ciphertext.
        String[] seperatePayload = response.split(":");
        byte[] encryptedMessage = Base64.decode(seperatePayload[1], Base64.NO_WRAP);
        byte[] key = keyStr.getBytes();
        byte[] iv = Base64.decode(seperatePayload[0], Base64.NO_WRAP);

        byte[] decryptedResponse = OpenSslCryptoManager.getInstance().decipherWithMasterKey(encryptedMessage, key, iv);
        return new String(decryptedResponse);
    }

    private static String getUserAgent()
    {
        return SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("userAgent", "");
    }

    private static HttpServerConnection createServerConnection()
    {
        HttpServerConnection serverConnection = new ServerSettingsManager().createServerConnection();
        final SecurePreferences securePrefs = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        // With no stored cmdAppPath, the request goes to "/DeviceServices/android/processor.aspx"
        // on the configured server.
        final String path = securePrefs.getString("cmdAppPath", "/DeviceServices/android/processor.aspx").trim();
        serverConnection.setAppPath(path);
        return serverConnection;
    }

    @Override
    protected void writeExtras(XmlSerializer serializer) throws IOException
    {
        serializer.startTag("", "requestor");
        serializer.text(requestor);
        serializer.endTag("", "requestor");
    }

    @Override
    public void onResponse(byte[] bytes)
    {
        // An empty body returns early, so the stored response is left as it was.
        if (bytes.length == 0)
        {
            return;
        }

        boolean decryptionNeeded = false;
        final List<String> encryptHeaders = getHeaderValue("x-aw-encrypt");
        if (!encryptHeaders.isEmpty() && !decryptionNeeded)
        {
            for (int i = 0; i < encryptHeaders.size(); i++)
            {
                // Decryption is needed when any header value equals "HMACV1-AES256" exactly,
                // because contentEquals is case-sensitive.
                decryptionNeeded |= encryptHeaders.get(i).contentEquals("HMACV1-AES256");
            }
        }

        if (decryptionNeeded)
        {
            String responseString = new String(bytes).trim();
            // With no session key, decryptResponse returns "", so the bytes become empty and
            // CommandMessage keeps its previous response.
            responseString = decryptResponse(responseString);
            try
            {
                bytes = responseString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                // should never occur...
            }
        }

        super.onResponse(bytes);
    }

}
