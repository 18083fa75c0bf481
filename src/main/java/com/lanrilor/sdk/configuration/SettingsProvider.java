package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.exception.NetworkException;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 *
 * SDK configuration and settings are bundled in one message
 * this message can be sent through secure channel or not based on passed in params
 */
public class SettingsProvider {

    private static final String TAG = "SettingsProvider";

    protected String mUserAgent;
    protected Context mCtx;
    protected HttpServerConnection mServerConn;
    private String mConfigType;
    private String mGroupId;
    private String mBundleId;
    private SecureChannelConfig mSCConfig;
    private boolean isSecureChannel;

    /**
     * Constructor that fetches settings through the secure channel
     * @param context
     * @param serverSettings secure channel configuration
     * @param serverConnection
     * @param configTypeId your SDK config type id
     * @param groupId your group id
     */
    public SettingsProvider(Context context, SecureChannelConfig serverSettings, HttpServerConnection serverConnection, String configTypeId, String groupId) {
        this(context,null,serverConnection,configTypeId,groupId,serverSettings,context.getPackageName());
    }
    /**
     * Constructor
     * @param context
     * @param userAgent user agent passed to the settings message
     * @param serverConnection
     * @param configTypeId your SDK config type id
     * @param groupId your group id
     */
    public SettingsProvider(Context context, String userAgent, HttpServerConnection serverConnection, String configTypeId, String groupId) {
        this(context, userAgent, serverConnection, configTypeId, groupId, null, context.getPackageName());
    }

    /**
     * Constructor
     * @param context
     * @param userAgent user agent passed to the settings message
     * @param serverConnection
     * @param configTypeId your SDK config type id
     * @param groupId your group id
     * @param serverSettings if not null, settings are fetched through the secure channel
     * @param bundleId your app package name
     */
    public SettingsProvider(Context context, String userAgent, HttpServerConnection serverConnection, String configTypeId, String groupId, SecureChannelConfig serverSettings, String bundleId) {
        // A non-null secure channel config is what selects the secure path for every later call to
        // getSettings.
        isSecureChannel =  serverSettings != null;
        mCtx = context;
        mUserAgent = userAgent;
        mServerConn = serverConnection;
        mConfigType = configTypeId;
        mGroupId = groupId;
        mBundleId = bundleId;

        if(isSecureChannel) {
            mSCConfig = serverSettings;
        }

    }

    private String sendConfigurationMessage(){
        // The user agent is passed in the url position of SettingsMessage.
        SettingsMessage setMsg = new SettingsMessage(mCtx,mUserAgent,mConfigType,mGroupId,mServerConn,mBundleId);
        // Throws NetworkException when offline instead of returning the failure text like other
        // errors do.
        if(!NetworkUtility.isDeviceConnectedToNetwork(mCtx)) {
            throw new NetworkException("No network connectivity to fetch settings");
        }
        setMsg.send();
        if(setMsg.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
            // The server version is stored on any 200, even when the body is then rejected as
            // empty or an error.
            SDKContextManager.getSDKContext().getSDKSecurePreferences()
                    .putString("console_version",setMsg.getServerVersion());
            if(setMsg.hasSucceeded()) {
                return setMsg.getResponseString();
            } else {
                // Callers get this fixed text, not null, on every failure, so it cannot be told
                // apart from a real settings body with the same text.
                return "Unable to fetch settings";
            }

        }else{
            //Captures all non successful http status codes
            onBadResponse(setMsg);
            return "Unable to fetch settings";
        }
    }

    private String sendSecureConfigurationMessage() {
        String  response;

        // An invalid config returns the failure text before any network check or request.
        if(!mSCConfig.isValid()) {
            response = "Unable to fetch settings";
            return response;
        }

        // Sets the config type on the shared config object, which changes it for other users of
        // the same instance.
        mSCConfig.setConfigTypeId(mConfigType);
        SettingsSecureMessage setMsg = new SettingsSecureMessage(mSCConfig,mServerConn, mConfigType,mGroupId, mBundleId);
        SecureMessage secureMsg = new SecureMessage(mSCConfig, setMsg);

        try {
            if(!NetworkUtility.isDeviceConnectedToNetwork(mCtx)) {
                throw new NetworkException("No network connectivity to fetch settings");
            }
            secureMsg.send();
            if(secureMsg.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                SDKContextManager.getSDKContext().getSDKSecurePreferences()
                        .putString("console_version",secureMsg.getServerVersion());
            } else {
                //Captures all non successful http status codes
                onBadResponse(secureMsg);
            }
            // Success is read from the inner message, which the secure wrapper fills in when it
            // hands over the decoded response.
            if (setMsg.hasSucceeded()) {
                response = setMsg.getResponseString();
                return response;
            }
        } catch (MalformedURLException e) {
            // Only a malformed URL is caught here; a NetworkException from the connectivity check
            // still reaches the caller.
            Logger.e("Error sending secure channel message : " + e.getMessage());
        }
        response = "Unable to fetch settings";
        return response;
    }

    public String getSettings()
    {
        // Never returns null; failures come back as "Unable to fetch settings".
        return isSecureChannel ?  sendSecureConfigurationMessage() : sendConfigurationMessage();

    }


    /**
     * Subclasses can override either overload to react to a non-200 status; the default only logs.
     */
    protected void onBadResponse(SecureMessage message){
        Logger.w(TAG, "bad http response for settings: " + message.getResponseStatusCode());
    }

    protected void onBadResponse(SettingsMessage message){
        Logger.e(TAG,"bad http response for settings: "+message.getResponseStatusCode());
    }

}
