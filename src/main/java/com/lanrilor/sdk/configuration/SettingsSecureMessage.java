/*
 * POST form of the settings request for the secure channel: SettingsProvider wraps it in a
 * SecureMessage, then reads hasSucceeded and getResponseString from this object. The uid and base
 * URL come from the SecureChannelConfig, and getServerAddress writes the same kind of query as the
 * plain message onto the shared connection. Unlike SettingsMessage, onResponse ignores the status
 * code, so only the body decides success.
 */
package com.lanrilor.sdk.configuration;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

public class SettingsSecureMessage extends HttpPostMessage implements Securable {
	private String mUid;
	private String mGroupId;
	private String mPackageId;
    private String mResponseString;
	private String mConfigTypeId;
    /**
     * Set true only by onResponse when the body is non-blank and has no error phrase.
     */
    private boolean mSuccess = false;
    private HttpServerConnection mServerConn;
	private static final String ENDPOINT = "DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=%s&bundleid=%s&deviceType=5&groupid=%s";
    /**
     * create a http post message to get additional settings
     * @param serverSettings
     * @param serverConn
     * @param configTypeId config type id
     * @param groupId group id
     */
	public SettingsSecureMessage(SecureChannelConfig serverSettings, HttpServerConnection serverConn, String configTypeId, String groupId) {
		// Takes the bundle id from the channel config instead of a value supplied by the caller.
		this(serverSettings, serverConn, configTypeId, groupId, serverSettings.getBundleId());
	}

	/**
	 * Creates the settings secure message with an explicit bundleId
	 * @param serverSettings
	 * @param serverConn
	 * @param configTypeId config type id
	 * @param groupId group id
	 * @param bundleId your app package name
	 */
	public SettingsSecureMessage(SecureChannelConfig serverSettings, HttpServerConnection serverConn, String configTypeId, String groupId, String bundleId) {
		super(serverSettings.getUrl());
		mUid = serverSettings.getUid();
		mPackageId = bundleId;
        mServerConn = serverConn;
		mConfigTypeId = configTypeId;
		mGroupId = groupId;
	}

	@Override
	public String getContentType() {
		return "text/xml";
	}

	@Override
	public String getEnvelopKey() {
		// Constant key that the secure channel layer asks for through the Securable contract.
		return "settingsEndPoint";
	}

	@Override
	public byte[] getPostData() {
		// The request sends no body, and everything the endpoint needs is in the query string.
		return new byte[0];
	}

	public String getResponseString()
    {
        return mResponseString;
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        String url = String.format(ENDPOINT, mUid, mConfigTypeId, mPackageId,mGroupId);
        // Overwrites the app path on the shared connection each time the address is requested.
        mServerConn.setAppPath(url);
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

        // A body that is blank after trimming, or any body containing the error phrase, counts as
        // failure and leaves mResponseString unchanged; only other bodies are stored.
        if ("".equalsIgnoreCase(responseString.trim()))
        {
            Logger.e("AdditionalSettingsSecureMessage - Empty response from server.");
            mSuccess = false;
        }
        else if (responseString.contains("unexpected error occurred"))
        {
            Logger.e("AdditionalSettingsSecureMessage - An error occurred during the Settings Retrieval.");
            mSuccess = false;
        }
        else
        {
            mSuccess = true;
            mResponseString = responseString;
            Logger.d("AdditionalSettingsSecureMessage - Response received successfully");
            Logger.v(String.format("AdditionalSettingsSecureMessage - Response: %s", responseString));
        }
    }

	@Override
	public void send() {
		// Exceptions are logged and swallowed, so the caller learns of a failure only because
		// hasSucceeded stays false.
		try {
			super.send();
		} catch (MalformedURLException e) {
            Logger.e("Error retrieving Browser Settings - Malformed URL : ", e);
		}
		 catch (Exception e) {
			 Logger.e("Error retrieving Browser Settings : ", e);
		}
	}

}
