/*
 * Sends an HTTP GET to the server's authentication endpoint to find out whether login must go
 * through a browser redirect. getCustomHttpHeaders supplies the device identity and a return URL,
 * and getServerAddress builds the target. onResponse records the outcome, which callers read
 * through isRedirectRequired and getRedirectUrl. A 401 reply is the expected redirect case; its
 * JSON body is read from the error stream.
 */
package com.lanrilor.auth.saml;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTypeCheckMessage extends HttpGetMessage {
    private String redirectUrl;
    /**
     * Set only in onResponse: true for a 401, false for any other status, and false until a
     * response is handled.
     */
    private boolean redirectRequired;
    private String serverAddress;
    private String activationCode;
    private String udid;
    private String bundleId;

    public LoginTypeCheckMessage(String serverAddress, String activationcode, String udid, String bundleId) {
        super("");
        this.serverAddress = serverAddress;
        this.activationCode = activationcode;
        this.udid = udid;
        this.bundleId = bundleId;
    }

    private void parseRedirectUrl(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data));
            // Throws JSONException if the body is not JSON or has no RedirectUrl key; redirectUrl
            // then stays null.
            redirectUrl = jsonObject.getString("RedirectUrl");
        } catch (JSONException e) {
            Logger.e("LoginTypeCheckMessage: error while parsing response");
        }
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isRedirectRequired() {
        return redirectRequired;
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders() {
        Map<String,String> headers = new HashMap<>();
        headers.put("ActivationCode", activationCode);
        headers.put("Udid", udid);
        headers.put("DeviceType", "5");
        headers.put("BundleId", bundleId);
        headers.put("RequestingApp", bundleId);
        headers.put("AuthenticationGroup", bundleId);
        headers.put("AuthenticationType", "1");
        // Same custom scheme that SamlFragment intercepts in shouldOverrideUrlLoading, so the
        // final redirect comes back to the app instead of loading in the WebView.
        headers.put("RedirectUrl", "lanrilor://enroll?");
        return headers;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        if ( (!serverAddress.startsWith("http://")) && (!serverAddress.startsWith("https://")) ){
            serverAddress = "https://" + serverAddress;
        }

        HttpServerConnection httpServerConnection = HttpServerConnection.parse(serverAddress, true);
        httpServerConnection.setAppPath("/deviceservices/AuthenticationEndpoint.aws");

        return httpServerConnection;
    }

    @Override
    protected void handleUnauthorizedResponse(HttpURLConnection httpURLConnection) {
        super.handleUnauthorizedResponse(httpURLConnection);
        try {
            // HttpURLConnection exposes the body of a 401 through getErrorStream rather than
            // getInputStream.
            translateServerResponse(httpURLConnection.getErrorStream());
        } catch (IOException e) {
            Logger.e("LoginTypeCheckMessage: handleUnauthorizedResponse error while parsing response");
        }
    }

    @Override
    public void onResponse(byte[] data) {
        // A 401 response carries the SAML redirect URL
        if(getResponseStatusCode() == 401){
            parseRedirectUrl(data);
            // Set even when parsing failed, so callers can see true together with a null redirect
            // URL.
            redirectRequired = true;
        } else{
            redirectRequired = false;
            Logger.e("LoginTypeCheckMessage: error response code = " + getResponseStatusCode());
        }
    }
}
