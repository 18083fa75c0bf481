/*
 * Base for JSON POST messages to a shared-device staging endpoint: subclasses give the action name
 * and body, connectionProvider supplies the server, and the parsed reply is kept in responseJson.
 */
package com.lanrilor.net;

import com.lanrilor.bizlib.provider.ConnectionProvider;
import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStagingMessage extends HttpPostMessage {

    protected ConnectionProvider connectionProvider;
    protected HashMap<String, String> headers;
    protected JSONObject responseJson;
    protected String stagingName;

    protected BaseStagingMessage()
    {
        super(null);
    }

    public abstract String getStagingAction();

    @Override
    protected int getConnectionTimeout() {
        return 60000;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getCustomHttpHeaders() {
        // Returns the headers field as it is, which stays null unless a subclass fills it.
        return headers;
    }

    @Override
    public abstract byte[] getPostData();

    @Override
    public HttpServerConnection getServerAddress() {
        // connectionProvider must be assigned before this call; the action ends the path, so
        // action "checkin" gives ".../shareddevice/staging/checkin".
        HttpServerConnection connection = connectionProvider.getServerConnection();
        String path = String.format("deviceservices/awmdmsdk/v3/shareddevice/staging/%s", getStagingAction());
        connection.setAppPath(path);
        return connection;
    }

    @Override
    protected int getSoTimeout() {
        return 60000;
    }

    @Override
    public void onResponse(byte[] response) {
        // Null or empty replies are ignored; a JSON parse failure is only logged, so responseJson
        // keeps its earlier value.
        if(response != null && response.length != 0) {
            String jsonString = new String(response);
            if(!"".equals(jsonString)) {
                Logger.d("BaseStagingMessage: Response received from server.");
                try {
                    responseJson = new JSONObject(jsonString);
                } catch(JSONException something) {
                    Logger.e("There was an error in parsing the JSON from the response from LanriLor.", something);
                }
            } else {
                Logger.w("No response was received from the server.");
            }
            Logger.d("Json.translate end");
        }
    }
}
