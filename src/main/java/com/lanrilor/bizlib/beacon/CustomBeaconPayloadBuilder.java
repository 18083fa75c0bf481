package com.lanrilor.bizlib.beacon;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A beacon payload builder which allows custom fields (name-value pair) to be added.
 *
 */
public class CustomBeaconPayloadBuilder extends BeaconPayloadBuilder
{
	private Map<String, String> customFields = new HashMap<String, String>();

	public CustomBeaconPayloadBuilder(Context context)
	{
		super(context);
	}

	/**
	 * Adds a custom field to the beacon message. Custom fields will be added to the root beacon JSON payload
	 *
	 * @param name
	 *            Name of the new field.
	 * @param value
	 *            Value for the new field.
	 * @return this class instance so this method can be chained.
	 */
	public CustomBeaconPayloadBuilder addField(final String name, final String value)
	{
		// Fields with a null or empty name or value are dropped without notice. A repeated name
		// replaces the earlier value.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
		{
			customFields.put(name, value);
		}

		return this;
	}

	@Override
	protected String getPlatformName()
	{
		return null;
	}

	@Override
	protected void addDeviceInfo(JSONObject payloadJson)
	{
	}

	@Override
	protected Location getLocation()
	{
		return null;
	}

	@Override
	protected void addLocationFields(JSONObject payloadJson)
	{
	}

	@Override
	protected void addNetworkFields(JSONObject payloadJson)
	{
	}

	@Override
	protected void addCustomFields(JSONObject payloadJson) throws JSONException
	{
		// The custom fields are added before Model, OsVersion, IsCompromised, IpAddress and
		// AWVersion, so any of those names given here is overwritten. HashMap order makes the key
		// order arbitrary.
		for (Map.Entry<String, String> pair : customFields.entrySet())
		{
			payloadJson.put(pair.getKey(), pair.getValue());
		}
	}

}
