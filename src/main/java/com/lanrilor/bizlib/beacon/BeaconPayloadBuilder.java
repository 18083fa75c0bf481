/*
 * Builds the beacon check-in JSON as a template. buildPayload writes fixed device fields and calls
 * the subclass hooks in a set order, then wraps the object as {"payLoad": {...}} and returns it as
 * a string. The platform name, rooted flag and IP address are captured in the constructor and
 * reused on every build; the IP address is read again only while ipRefreshNeeded is set. A
 * JSONException makes buildPayload return null rather than a partial payload.
 */
package com.lanrilor.bizlib.beacon;

import android.content.Context;
import android.location.Location;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.logging.VerboseLogging;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeaconPayloadBuilder
{
	private static final String TAG = BeaconPayloadBuilder.class.getSimpleName();

	protected final String userId;
	protected final String deviceGroup;
	protected final String clientVersion;
	protected String compromised;
	protected String friendlyName;

	private final Context context;
	private final String serialNumber;
	private final String awVersion;
	private final boolean locationEnabled;
	private String ipAddress;
	private boolean ipRefreshNeeded;

	protected abstract String getPlatformName();

	protected abstract void addDeviceInfo(JSONObject payloadJson);

	protected abstract Location getLocation();

	protected abstract void addLocationFields(JSONObject payloadJson);

	protected abstract void addNetworkFields(JSONObject payloadJson);

	protected abstract void addCustomFields(JSONObject payloadJson) throws JSONException;

	/**
	 * The constructor calls getPlatformName and isDeviceRooted, so subclass overrides run before
	 * the subclass's own fields are initialized and must not depend on them; for a model "Pixel
	 * 7", friendlyName becomes "Android_Pixel 7_NA".
	 */
	protected BeaconPayloadBuilder(Context context)
	{
		this.friendlyName = "Android_" + android.os.Build.MODEL + "_NA";
		this.context = context;
		this.userId = null;
		this.deviceGroup = null;
		this.clientVersion = null;
		this.awVersion = getPlatformName();
		this.locationEnabled = false;
		this.compromised = isDeviceRooted(context) ? "true" : "false";
		this.serialNumber = null;
		this.ipAddress = NetworkUtility.getCurrentIpAddress(this.context);
	}

	public String buildPayload()
	{
		String payload = null;

		try
		{
			JSONObject payloadJson = new JSONObject();

			// Order matters because JSONObject.put replaces an existing key: a hook that writes a
			// name set later here, such as Model, OsVersion, IpAddress or AWVersion, is
			// overwritten, while addExtras runs late enough to override most fields.
			addLocationFields(payloadJson);

			payloadJson.put("FriendlyName", friendlyName);
			payloadJson.put("Name", android.os.Build.BRAND + " " + android.os.Build.MODEL);
			payloadJson.put("DeviceType", 5);
			payloadJson.put("DeviceIdentifier", LanriLorDevice.getAwDeviceUid(context));
			payloadJson.put("TransactionIdentifier", UUID.randomUUID().toString());

			addNetworkFields(payloadJson);

			addDeviceInfo(payloadJson);

			addCustomFields(payloadJson);

			payloadJson.put("Model", android.os.Build.MODEL);
			payloadJson.put("OsVersion", LanriLorDevice.getReleaseVersion());

			addCompromisedStatus(payloadJson);

			if(ipRefreshNeeded)
			{
				ipAddress = NetworkUtility.getCurrentIpAddress(this.context);
			}

			// org.json's put with a null value removes the key, so a null IP address, or a null
			// platform name such as CustomBeaconPayloadBuilder returns, leaves IpAddress or
			// AWVersion out of the payload.
			payloadJson.put("IpAddress", ipAddress);
			payloadJson.put("AWVersion", awVersion);

			addExtras(payloadJson);

			Location lastLocation = getLocation();
			addGpsData(lastLocation, payloadJson);

			if (serialNumber != null)
				payloadJson.put("SerialNumber", serialNumber);

			JSONObject envVar = new JSONObject();
			envVar.put("payLoad", payloadJson);

			payload = envVar.toString();

			if (VerboseLogging.isEnabled())
			{
				Logger.d(TAG, "Beacon Message:" + payload);
			}

			// Cleared only after the payload string has been built, so a failed build keeps a
			// pending IP refresh for the next call.
			ipRefreshNeeded = false;

		}
		catch (JSONException jsonEx)
		{
			Logger.e(TAG, "Error in building beacon payload.", jsonEx);
		}
		return payload;
	}


	protected void addGpsData(Location location, JSONObject payloadJson)
	{
		// GPSData is added only when locationEnabled is set and a location is available; a JSON
		// error inside is logged, and buildPayload still finishes the rest of the payload.
		if (locationEnabled && location != null)
		{
			JSONObject gpsObj = new JSONObject();
			try
			{
				gpsObj.put("Latitude", location.getLatitude());
				gpsObj.put("Longitude", location.getLongitude());
				gpsObj.put("SampleTime", location.getTime());
				gpsObj.put("Altitude", location.getAltitude());
				gpsObj.put("Speed", location.getSpeed());
				gpsObj.put("Heading", location.getBearing());
				gpsObj.put("MagneticVariation", 0);
				gpsObj.put("FixQuality", location.getAccuracy());
				gpsObj.put("FixType", 1);
				gpsObj.put("SelectionType", 1);
				payloadJson.put("GPSData", gpsObj);
			}
			catch (JSONException jsonEx)
			{
				Logger.e("Exception", jsonEx);
			}

		}
	}

	protected void addCompromisedStatus(JSONObject payloadJson) throws JSONException
	{
		payloadJson.put("IsCompromised", compromised);
	}

	protected boolean isDeviceRooted(Context context)
	{
		return LanriLorDevice.isRooted(context);
	}

	/**
	 * Subclasses can override this method to add extra attributes to the JSON payload of the Beacon.
	 */
	protected void addExtras(JSONObject payloadJson)
	{
	}
}
