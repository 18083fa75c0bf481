package com.lanrilor.bizlib.settings;

import android.content.Context;

import com.lanrilor.net.HttpServerConnection;

/**
 * What a beacon (device check-in) needs from the app: where to send it and where to keep what the
 * console answers.
 */
public interface BeaconSettings
{
	HttpServerConnection getServerConnection();

	void saveBeaconReceivedOn(long timestamp);

	void resetSecureChannel(Context context);

	void saveConsoleVersion(String consoleVersion);
}
