/*
 * Retrieves a previously stored key for this device from the server. The constructor chooses
 * between two endpoints. The legacy one is reached with a POST whose JSON body names the device,
 * and the newer one with a GET whose path carries the device uid. getRequestMethod, getPostData
 * and buildAppPath all branch on that same flag. send attaches an HMAC header before the base
 * class runs the request, onResponse keeps the Base64 text from the reply, and getEscrowedKey
 * decodes it, so a key can only appear after send.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpGetMessage to send to the API
 * Retrieves the escrow key from the server (if it exists)
 */
public class FetchEscrowedKeyMessage extends HttpGetMessage
{

    private final long enrollmentUserId;
    private final String deviceUid;
    private final String hmacKey;
    private String serverUrl;
    private String encodedKey;
    /**
     * Set once, by the constructor. Legacy is chosen when the API version is below 6.4 or the
     * enrollment user id is -1.
     */
    private boolean legacy = false;
    private final Context context;

    public FetchEscrowedKeyMessage(Context context, long enrollmentUserId, String token, String hmacKey, String serverUrl, String apiVersionString)
    {
        super(token);
        this.context = context;
        this.hmacKey = hmacKey;
        this.serverUrl = serverUrl;
        deviceUid = LanriLorDevice.getAwDeviceUid(this.context);
        if (!isVersionAtLeast(6.4F, apiVersionString) || enrollmentUserId == -1)
        {
            legacy = true;
        }
        this.enrollmentUserId = enrollmentUserId;
    }

    protected static boolean isVersionAtLeast(final float requiredVersion, String apiVersionString)
    {
        if (apiVersionString.equals("")) // Default to legacy if the value is blank
        {
            return false;
        }
        // Only the first three characters are parsed. So "6.4.1" is read as 6.4 and passes a 6.4
        // check, "6.3" fails it, and "10.2" becomes "10.", which parses as 10.0.
        if (apiVersionString.length() > 2)
        {
            apiVersionString = apiVersionString.substring(0, 3);
        }
        float apiVersionFloat = Float.parseFloat(apiVersionString);
        return apiVersionFloat >= requiredVersion;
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
            appPath = String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%1$s/keystore/retrievekey/devicekeyusage/2", deviceUid);
            // Ids of zero or below are left out of the path. An id of -1 never reaches this branch
            // because it forces legacy.
            if (enrollmentUserId > 0)
            {
                appPath += "/enrollmentuserid/" + enrollmentUserId;
            }
        }
        return appPath;
    }

    /**
     * Get the encoded key that has been fetched from the server <code>onResponse</code> parses the data into the key.
     * @return the key if it was returned.
     */
    public String getEscrowedKey()
    {
        String escrowKey = null;
        if (encodedKey != null)
        {
            // Flag 0 is Base64 DEFAULT. The decoded bytes become a String in the platform default
            // charset.
            escrowKey = new String(Base64.decode(encodedKey, 0));
        }
        return escrowKey;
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
        if (legacy)
        {
            JSONObject req = new JSONObject();
            try
            {
                req.put("DeviceType", 5);
                req.put("Uid", deviceUid);
                req.put("EnrollmentUserId", enrollmentUserId);
                req.put("DeviceKeyUsage", 2);
                JSONObject postData = new JSONObject();
                postData.put("req", req);
                bytes = postData.toString().getBytes();
            }
            catch (JSONException e)
            {
                Logger.e("Unable to put json");
            }
        }
        else
        {
            bytes = new byte[0];  //noData
        }

        return bytes;
    }

    @Override
    protected String getRequestMethod()
    {
        if (legacy)
        {
            return "POST";
        }
        else
        {
            return "GET";
        }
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
    public void onResponse(byte[] response)
    {
        try
        {
            String strResponse = new String(response).trim();
            JSONObject jsonAuthData = new JSONObject(strResponse);
            // If the body is not JSON or lacks this field, the exception is logged and encodedKey
            // stays null, so getEscrowedKey returns null.
            encodedKey = jsonAuthData.getString("Base64EncodedKey");
        }
        catch (JSONException e)
        {
            Logger.e("Null values returned from Autodiscovery endpoint.");
        }
    }

    @Override
    public void send()
    {
        try
        {
            // The header is built from the HMAC key, the app package name and the device uid. A
            // MalformedURLException is logged and not rethrown, which leaves no key for
            // getEscrowedKey.
            setHMACHeader(new HMACHeader(hmacKey, context.getPackageName(), deviceUid));
            super.send();
        }
        catch (MalformedURLException e)
        {
            Logger.e("Exception", e);
        }
    }
}
