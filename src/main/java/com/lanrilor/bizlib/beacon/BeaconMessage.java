package com.lanrilor.bizlib.beacon;

import android.text.TextUtils;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles sending a payload built by a {@link com.lanrilor.bizlib.beacon.BeaconPayloadBuilder} and receiving the response.
 *
 */
public class BeaconMessage extends HttpPostMessage implements Securable
{
	private static final String TAG = BeaconMessage.class.getSimpleName();

	private final BeaconPayloadBuilder payloadBuilder;
	private final HttpServerConnection serverConnection;
	private JSONObject jsonResponse;

	public BeaconMessage(final String url, final BeaconPayloadBuilder payloadBuilder, final HttpServerConnection serverConnection)
	{
		super(url);

		this.payloadBuilder = payloadBuilder;
		this.serverConnection = serverConnection;
	}

	/**
	 * @return true if this message was sent successfully to the server and server returned a valid beacon response, false otherwise.
	 */
	public boolean isSuccess()
	{
		int status = getStatus();
		return status == 1;
	}

	/**
	 *
	 * @return the value of the Status property in the JSON response from the server, or -1 if there was an error parsing the response
	 *         or the response does not contain the Status property.
	 */
	public int getStatus()
	{
		int status = -1;

		// With no parsed response the status stays -1, so a message that got no answer never
		// counts as a success.
		if (jsonResponse != null)
		{
			try
			{
				// The status is read from the "Status" field of the "d" object; a missing "d" or
				// "Status" throws and leaves -1.
				JSONObject responseObject = jsonResponse.getJSONObject("d");
				if (responseObject != null)
				{
					status = responseObject.getInt("Status");
				}
			}
			catch (JSONException jsonEx)
			{
				Logger.e("There was an error in parsing the JSON response from the server.", jsonEx);
			}
		}

		return status;
	}

	@Override
	public String getContentType()
	{
		return "application/json";
	}

	@Override
	public String getEnvelopKey()
	{
		return "beacon";
	}

	@Override
	public byte[] getPostData()
	{
		// The payload is rebuilt on every call, so each read of the post data gets a new
		// TransactionIdentifier. If building fails, buildPayload returns null and this line
		// throws.
		return payloadBuilder.buildPayload().toString().getBytes();
	}

	@Override
	public HttpServerConnection getServerAddress()
	{
		return serverConnection;
	}

	@Override
	public void onResponse(final byte[] response)
	{
		// A null, empty or unparsable body leaves jsonResponse as it was, and getStatus then falls
		// back to -1.
		if (response != null)
		{
			String responseStr = new String(response);

			if (!TextUtils.isEmpty(responseStr))
			{
				Logger.d("Beacon response received from server: " + responseStr);
				try
				{
					jsonResponse = new JSONObject(responseStr);
				}
				catch (JSONException jsonEx)
				{
					Logger.e("There was an error in parsing the JSON from the response from Examplesoft.", jsonEx);
				}
				// Return here so the no-response warning is only logged when the body was null or
				// empty.
				return;
			}
		}

		Logger.w("No beacon response was received from the server.");
	}
}
