/*
 * Sends one beacon check-in as a Callable on the shared "Beacon" queue. submit wraps a new task,
 * call delegates to runBeacon, and sendBeacon makes the network round trip. The BeaconMessage is
 * wrapped in a SecureMessage and sent; the beacon status is read from the inner message, while the
 * response headers are read from the wrapper. On success the console version and the server Date
 * are saved through BeaconSettings; a status of 412 resets the secure channel instead.
 */
package com.lanrilor.bizlib.beacon;

import android.content.Context;

import com.lanrilor.bizlib.settings.BeaconSettings;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.util.DateUtility;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class BeaconTask implements Callable<Boolean>
{
	private static final String TAG = BeaconTask.class.getSimpleName();
	private final Context context;
	private final String url;
	private final BeaconSettings settings;
	private final BeaconPayloadBuilder payloadBuilder;
	private final SecureChannelConfig secureChannel;

	public BeaconTask(final Context context, final String url, final BeaconSettings settings, final BeaconPayloadBuilder payloadBuilder,
			final SecureChannelConfig secureChannel)
	{
		this.context = context;
		this.url = url;
		this.settings = settings;
		this.payloadBuilder = payloadBuilder;
		this.secureChannel = secureChannel;
	}

	/**
	 * Returns the first value of the header, or "" when the message is null or carries no such
	 * header.
	 */
	private String getHeader(HttpPostMessage secureMessage, final String key)
	{
		String out = "";
		if (secureMessage == null)
			return out;

		List<String> headerValues = secureMessage.getHeaderValue(key);
		if (!headerValues.isEmpty())
		{
			out = headerValues.get(0);
		}
		return out;
	}

	private String truncateVersion(String s)
	{
		String out = "";
		String[] tokens = s.split("\\.");
		if (tokens == null)
		{
			return out;
		}

		switch (tokens.length)
		{
			case 2:
				out = tokens[0] + "." + tokens[1];
				break;

			case 3:
				out = tokens[0] + "." + tokens[1] + "." + tokens[2];
				break;

			case 4:
				out = tokens[0] + "." + tokens[1] + "." + tokens[2] + "." + tokens[3];
				break;

			default:
				out = "";
				break;
		}

		return out;
	}

	public static Future<?> submit(Context context, final String url, final BeaconSettings settings, BeaconPayloadBuilder builder, final SecureChannelConfig secureChannel)
	{
		return QueueManager.getInstance().submitCallable("Beacon", new BeaconTask(context, url, settings, builder, secureChannel));
	}

	private boolean sendBeacon()
	{
		BeaconMessage message = new BeaconMessage(url, payloadBuilder, settings.getServerConnection());
		HttpPostMessage secureMessage = new SecureMessage(secureChannel, message);
		try
		{
			Logger.i(TAG, "Sending beacon message..");

			secureMessage.send();

			if (message.isSuccess())
			{
				Logger.d(TAG, "Beacon sent successfully to server");

				String consoleVersion = truncateVersion(getHeader(secureMessage, "x-aw-version"));
				// An empty result, from a missing header or an unsupported format, leaves the
				// saved console version unchanged.
				if (consoleVersion.length() > 0)
				{
					settings.saveConsoleVersion(consoleVersion);
				}

				String date = getHeader(secureMessage, "Date");
				Date dateObj = DateUtility.parseDate(date, "EEE, dd MMM yyyy HH:mm:ss z");
				settings.saveBeaconReceivedOn(dateObj.getTime());
			}
			else
			{
				Logger.w(TAG, "Beacon sending failed");
				if (message.getStatus() == 412)
				{
					settings.resetSecureChannel(context);
				}

			}

			return message.isSuccess();
		}
		catch (MalformedURLException me)
		{
			Logger.e(TAG, "Malformed URL, check settings.", me);
		}

		return false;
	}

	public Boolean runBeacon()
	{
		Logger.v(TAG, "Beacon callable start");
		Boolean result;
		try
		{
			result = sendBeacon();
		}
		catch (Exception e)
		{
			Logger.e(TAG, "Exception in sending Beacon.", e);
			Logger.v(TAG, "Beacon callable exit");
			result = Boolean.FALSE;
		}
		return result;
	}

	@Override
	public Boolean call()
	{
		return runBeacon();
	}
}
