/*
 * Builds one HTTP POST that uploads a block of log text as JSON to a per-device logging path on
 * the server the ConnectionProvider supplies. The body carries the bundle id, that package's
 * version name, the log type and level, and the text. send() builds an HMAC header from the
 * provider's token and package name and the device uid, over that same body and content type,
 * attaches it, and then hands off to the parent class.
 */
package com.lanrilor.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanrilor.bizlib.provider.ConnectionProvider;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPostMessage extends HttpPostMessage
{
    private String logData;
    private String deviceUid ="";
    private String bundleId ="";
    private byte logType;
    private byte logLevel;
    private ConnectionProvider connectionProvider;
    private Context context;

    public LogPostMessage(Context context,ConnectionProvider provider,String bundleId, byte logType,byte logLevel, String logData) {
        super(provider.getUserAgent());
        this.context=context;
        this.bundleId=bundleId;
        connectionProvider=provider;
        this.logType=logType;
        this.logLevel=logLevel;
        this.logData = logData;

    }

    //Using PackageManager.GET_META_DATA flag which can be modified if required.
    public String getAppVersion(){
        String vName=null;
        try
        {
            // Looks up the package named by bundleId, which need not be the calling app. Any
            // lookup failure, such as a package that is not installed, is logged and falls through
            // to "Unknown".
            vName = context.getPackageManager().getPackageInfo(bundleId, PackageManager.GET_META_DATA).versionName;
        }
        catch (Exception e)
        {
         Log.e("LanriLor","----- getAppVersion: exception: "+e);
        }
        if(null==vName)
        {
            vName="Unknown";
        }
        return vName;

    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {

        JSONObject postData = new JSONObject();
        try {
            postData.put("BundleId",bundleId);
            postData.put("AppVersion", getAppVersion());
            postData.put("LogType", logType);
            postData.put("LogLevel", logLevel);
            postData.put("LogData", logData);
            // getBytes() with no argument encodes the JSON text in the platform default charset.
            return postData.toString().getBytes();
        } catch (JSONException e) {
            Logger.e("Failed to build the custom event payload.", e);
        } catch (OutOfMemoryError oom) {
            Logger.e("Fatal exception: Out of memory! Unable to load message payload", oom);
        }
        // Reached only when building the JSON fails or memory runs out, so callers get an empty
        // body rather than null.
        return new byte[0];
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public HttpServerConnection getServerAddress() {
        // Sets the app path on the connection object the provider returns. The device uid is read
        // again on every call and kept in deviceUid.
        HttpServerConnection conn = connectionProvider.getServerConnection();
        deviceUid = LanriLorDevice.getAwDeviceUid(context);
        conn.setAppPath(String.format("/deviceservices/awmdmsdk/v2/platform/5/uid/%s/logging", deviceUid));
        return conn;
    }

    @Override
    public void onResponse(byte[] response) {
        if (getResponseStatusCode() == 401) {
            Logger.d("Received HTTP 401.");
        }

    }

    @Override
    public void send()
    {
        try {

            // Any exception here or in the parent send() is logged and swallowed, so callers must
            // read getResponseStatusCode() to learn the outcome.
            HMACHeader hmacHeader = new HMACHeader(connectionProvider.getHmacToken(), connectionProvider.getHmacPackageName(), LanriLorDevice.getAwDeviceUid(context));
            hmacHeader.setPayloadWithType(getPostData(), getContentType());
            setHMACHeader(hmacHeader);
            super.send();

        } catch (Exception e) {
            Logger.e("There was an error sending the Get message to the endpoint.", e);
        }
    }



}
