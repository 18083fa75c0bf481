/*
 * HTTP GET that asks the settings endpoint for the settings of one config type, group and app
 * bundle for this device. The constructor captures the device uid and ids, getServerAddress builds
 * the query path on the shared connection, and onResponse sorts the reply into mSuccess and
 * mResponseString. send swallows every exception, so callers such as SettingsProvider check
 * getResponseStatusCode and hasSucceeded afterwards instead of catching errors.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Requests additional settings from the settings endpoint.
 */
public class SettingsMessage extends HttpGetMessage
{
    private HttpServerConnection mServerConn;
    /**
     * Starts false and is set true only by onResponse on a 200 with a usable body.
     */
    private boolean mSuccess = false;
    private String  mUid;
    private String  mGroupId;
    private String mPackageId;
    private String mResponseString;
    private String mConfigTypeId;
    private static final String ENDPOINT = "/DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=%s&bundleid=%s&deviceType=5&groupid=%s";

    public SettingsMessage(Context context, String url, String configTypeId, String groupId, HttpServerConnection serverConn)
    {
        // Uses the app's own package name as the bundle id.
        this(context, url, configTypeId, groupId, serverConn, context.getPackageName());
    }

    public SettingsMessage(Context context, String url, String configTypeId, String groupId, HttpServerConnection serverConnection, String bundleId)
    {
        super(url);
        mServerConn = serverConnection;
        // The device uid is read once here, so it stays fixed for the life of the message.
        mUid = LanriLorDevice.getAwDeviceUid(context);
        mPackageId = bundleId;
        mConfigTypeId = configTypeId;
        mGroupId = groupId;
    }
    
    @Override
    protected void setHttpParams(HttpURLConnection urlConnection)
    {
        super.setHttpParams(urlConnection);
        // A fixed past timestamp makes a server that honours conditional requests treat the
        // settings as modified and send the full body instead of a 304.
        urlConnection.setRequestProperty("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");

    }

    @Override
    public String getContentType()
    {
        return "text/xml";
    }

    @Override
    protected byte[] getPostData()
    {
        return new byte[0];
    }

    public String getResponseString()
    {
        return mResponseString;
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        // Values are inserted without URL encoding; for example uid abc, config type 7, bundle
        // com.x and group g1 give
        // /DeviceServices/android/SettingsEndpoint.aspx?uid=abc&configtypeid=7&bundleid=com.x&deviceType=5&groupid=g1.
        String endPoint = String.format(ENDPOINT, mUid, mConfigTypeId, mPackageId, mGroupId);
        // This changes the connection passed in at construction, so any other message sharing that
        // object sees this path.
        mServerConn.setAppPath(endPoint);
        return mServerConn;
    }

    public boolean hasSucceeded()
    {
        return mSuccess;
    }

    @Override
    public void onResponse(byte[] responseData)
    {
        Preconditions.requireNonNull(responseData);
        String responseString = new String(responseData);

        if (getResponseStatusCode() == 200)
        {
            // A body that is empty after trimming counts as failure and leaves mResponseString
            // unchanged.
            if ("".equalsIgnoreCase(responseString.trim()))
            {
                Logger.e("AdditionalSettingsSecureMessage - Empty response from server.");
                mSuccess = false;
            }
            else if (responseString.contains("unexpected error occurred"))
            {
                Logger.e("AdditionalSettingsMessage - An error occurred during the Additional Settings Retrieval.");
                mSuccess = false;
            }
            else
            {
                mSuccess = true;
                mResponseString = responseString;
                Logger.i("AdditionalSettingsMessage - Response received successfully");
                Logger.v(String.format("AdditionalSettingsMessage - Response: %s", responseString));
            }
        }
        else
        {
            Logger.e(String.format("AdditionalSettingsMessage HTTP Response Status Code: %s",
                    getResponseStatusCode()));
            if (getResponseStatusCode() == 500)
            {
                Logger.e("AdditionalSettingsMessage HTTP Response Status Code: 500. Device might not have the Lanrilor Agent enrolled to the same server.");
            }

            mSuccess = false;
        }
    }
    
    @Override
    public void send() {
        try {
            super.send();
        } 
        catch (MalformedURLException e) {
            Logger.e("Error retrieving Browser Settings - Malformed URL : ", e);
        }
        catch (Exception e) {
            Logger.e("Error retrieving Browser Settings : ", e);
        }
    }    

}
