/*
 * Implements BeaconSettings on top of the SDK's secure preferences. One method builds the beacon
 * endpoint connection from stored path settings. The other methods write the beacon time or the
 * console version, or clear the stored secure channel URL. Each method looks up the preferences
 * store again on every call, so the object holds no state.
 */
package com.lanrilor.bizlib.beacon;

import android.content.Context;

import com.lanrilor.bizlib.settings.BeaconSettings;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.ServerSettingsManager;

public class BeaconChannelSettings implements BeaconSettings
{

	@Override
	public HttpServerConnection getServerConnection()
	{
		HttpServerConnection serverConnection = new ServerSettingsManager().createServerConnection();
		final SecurePreferences secureStore = SDKContextManager.getSDKContext().getSDKSecurePreferences();
		// Both stored values are trimmed before they are joined; when neither key is stored, the
		// app path becomes "/DeviceServices/airwatchbeacon.svc/checkin".
		String path = secureStore.getString("beaconAppPath", "/DeviceServices/airwatchbeacon.svc").trim();
		String operation = secureStore.getString("beaconOperationName", "checkin").trim();

		serverConnection.setAppPath(path + "/" + operation);

		return serverConnection;
	}

	@Override
	public void saveBeaconReceivedOn(long timestamp)
	{
		final SecurePreferences secureStore = SDKContextManager.getSDKContext().getSDKSecurePreferences();
		secureStore.edit().putLong("beaconReceivedOn", timestamp).apply();
	}

	@Override
	public void resetSecureChannel(Context context)
	{
		final SecurePreferences secureStore = SDKContextManager.getSDKContext().getSDKSecurePreferences();
		// The URL is blanked before getSecureChannel is asked for the channel, and an invalid
		// result is only logged, never thrown to the caller.
		secureStore.edit().putString("secure_channel_url", "").apply();

		if (!new ServerSettingsManager().getSecureChannel(context).isValid())
		{
			Logger.e("Error setting up secure channel");
		}
	}

	@Override
	public void saveConsoleVersion(String consoleVersion)
	{
		final SecurePreferences secureStore = SDKContextManager.getSDKContext().getSDKSecurePreferences();
		secureStore.edit().putString("console_version", consoleVersion).apply();
	}
}
