/*
 * Requests support contact details from the server as a secured JSON POST and keeps the parsed
 * result. The transport takes the target from getServerAddress, sends the body from getPostData,
 * and passes the reply bytes to onResponse, which fills the details that getSupportDetails returns
 * later.
 */
package com.lanrilor.login.ui.settings.message;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportSettingsMessage extends HttpPostMessage implements Securable {

    private final String serverUrl;
    private final String deviceUid;
    /**
     * Stays null until onResponse parses a reply successfully; a failed parse leaves it unchanged.
     */
    private SupportDetails supportDetails;

    public SupportSettingsMessage(String serverUrl, String deviceUid) {
        super("");
        this.serverUrl = serverUrl;
        this.deviceUid = deviceUid;
    }

    public SupportDetails getSupportDetails() {
        // Never returns null: before a successful reply it gives a SupportDetails holding two
        // empty strings.
        return supportDetails != null? supportDetails : new SupportDetails("","");
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getEnvelopKey() {
        return "supportInfo";
    }

    /**
     * Builds the body {"request":{"DeviceType":5,"Uid":deviceUid}} and encodes it with the
     * platform default charset; a JSON error is logged and rethrown as an unchecked exception.
     */
    @Override
    public byte[] getPostData() {
        JSONObject supportJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("DeviceType", 5);
            deviceJsonObj.put("Uid", deviceUid);
            supportJsonObj.put("request", deviceJsonObj);
        } catch (JSONException ex) {
            Logger.e("SupportSettingsMessage", "failed to generate the support details request message");
            throw new RuntimeException(ex);
        }
        return supportJsonObj.toString().getBytes();
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection httpServerConnection = HttpServerConnection.parse(serverUrl, false);
        httpServerConnection.setAppPath("/deviceservices/DeviceInfo.svc/GetSupportInfo");
        return httpServerConnection;
    }

    @Override
    public void onResponse(byte[] response) {
        String jsonResponse = new String(response);

        try {
            JSONObject d = new JSONObject(jsonResponse);
            // The reply must wrap the fields in a "d" object with string values Email and
            // Telephone; a missing key throws JSONException, which is only logged.
            JSONObject supportInfo = d.getJSONObject("d");
            String customerEmail = supportInfo.getString("Email");
            String supportPhoneNumber = supportInfo.getString("Telephone");
            supportDetails = new SupportDetails(customerEmail, supportPhoneNumber);
        } catch (JSONException ex) {
            Logger.e("SupportSettingsMessage", "failed to parse the json response from server", ex);
        }
    }
}
