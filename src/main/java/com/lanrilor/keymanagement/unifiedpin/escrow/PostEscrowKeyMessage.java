/*
 * Uploads an escrow key for this device as JSON in a POST. As with the fetch message, the
 * constructor marks the request legacy when the API version is below 6.4 or the enrollment user id
 * is -1. That flag picks the path and decides whether the body is wrapped in a "req" object that
 * also carries the device uid and type. send adds an HMAC header, built from the HMAC key, package
 * name and device uid, before the base class sends.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEscrowKeyMessage extends HttpPostMessage
{
    private final long enrollmentUserId;
    private final String deviceUid;
    private final String escrowKey;
    private final String hmacKey;
    private String serverUrl;
    private boolean legacy = false;
    private final Context context;

    public PostEscrowKeyMessage(Context context, long enrollmentUserId, String token, String escrowKey, String hmacKey, String serverUrl, String apiVersionString)
    {
        super(token);
        this.context = context;
        this.escrowKey = escrowKey;
        this.hmacKey = hmacKey;
        this.serverUrl = serverUrl;
        deviceUid = LanriLorDevice.getAwDeviceUid(context);
        if (!FetchEscrowedKeyMessage.isVersionAtLeast(6.4F, apiVersionString) || enrollmentUserId == -1)
        {
            legacy = true;
        }
        this.enrollmentUserId = enrollmentUserId;
    }

    private String buildAppPath()
    {
        String appPath;
        if (legacy)
        {
            appPath = "/deviceservices/keystore.svc/StoreKey";
        }
        else
        {
            appPath = String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%1$s/keystore/storekey", deviceUid);

        }
        return appPath;
    }

    @Override
    public String getContentType()
    {
        return "application/json";
    }

    @Override
    public byte[] getPostData()
    {
        byte[] bytes = null;
        // A null or empty key produces no body at all, only a log line.
        if (escrowKey == null || escrowKey.length() <= 0)
        {
            Logger.e("Escrow key is not available");
        }
        else
        {
            JSONObject postData = new JSONObject();
            try
            {

                // The key's bytes are Base64 encoded with DEFAULT flags. KeySize is the key's
                // character count, so a four-character key gives 4 whatever its encoded length.
                postData.put("Base64EncodedKey", Base64.encodeToString(escrowKey.getBytes(), 0));
                postData.put("DeviceKeyUsage", 2);
                postData.put("Algorithm", "PBKDF2");
                postData.put("KeySize", escrowKey.length());
                // Ids of zero or below are omitted. An id of -1 still results in the legacy form,
                // because it set the legacy flag.
                if (enrollmentUserId > 0)
                {
                    postData.put("EnrollmentUserId", enrollmentUserId);
                }
                if (legacy)
                {
                    postData.put("Uid", deviceUid);
                    postData.put("DeviceType", 5);
                    JSONObject container = new JSONObject();
                    // Legacy bodies nest every field under "req", with Uid and DeviceType added
                    // alongside the key fields.
                    container.put("req", postData);
                    bytes = container.toString().getBytes();
                }
                else
                {
                    bytes = postData.toString().getBytes();
                }
            }
            catch (JSONException e)
            {
                Logger.e("Unable to format json");
            }
        }

        return bytes;
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https"))
        {
            serverUrl = "https://" + serverUrl;
        }
        HttpServerConnection sc = HttpServerConnection.parse(serverUrl, true);
        sc.setAppPath(buildAppPath());
        return sc;
    }

    @Override
    public void send()
    {
        try
        {
            setHMACHeader(new HMACHeader(hmacKey, context.getPackageName(), deviceUid));
            // A MalformedURLException is logged and swallowed here, so it never reaches the
            // caller.
            super.send();
        }
        catch (MalformedURLException e)
        {
            Logger.e("Exception", e);
        }
    }
}
