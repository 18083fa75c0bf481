/*
 * Sends a GET for a device's status under a v2 path, signed with the supplied HMAC header, and
 * keeps the reply as a raw JSON object. The response stays null until a body parses as a JSON
 * object; a null body or invalid JSON is only logged and leaves the previous value in place.
 */
package com.lanrilor.net;

import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMStatusV2Message extends HttpGetMessage
{

    private final String uid;
    private final String serverUrl;
    private JSONObject response;

    public MDMStatusV2Message(final String parentMessageId, final String deviceUUID,
                              final String serverUrl, final HMACHeader hmacHeader)
    {
        super(parentMessageId);
        uid = deviceUUID;
        this.serverUrl = serverUrl;
        setHMACHeader(hmacHeader);
    }
    @Override
    public HttpServerConnection getServerAddress()
    {
        HttpServerConnection connection = HttpServerConnection.parse(serverUrl, true);
        // Parsed afresh on each call with SSL errors to be ignored; the UUID fills the path, which
        // replaces any path given in serverUrl.
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v2/platform/5/uid/%s/status", uid));
        return connection;
    }

    @Override
    public void onResponse(byte[] responseData)
    {
        if (responseData == null)
        {
            Logger.e("MDMStatusV2Message", "empty response received");
        }
        else
        {
            try
            {
                response = new JSONObject(new String(responseData));
            }
            catch (JSONException e)
            {
                Logger.e("MDMStatusV2Message", "empty response received", e);
            }
        }
    }

    public JSONObject getResponse()
    {
        return response;
    }
}
