/*
 * Fetches the policy signing certificate over an HTTP GET: the constructor copies the stored user
 * agent, getServerAddress points the request at the stored host and a fixed certificate path, and
 * onResponse records success and parses the JSON body into a PolicySigningCertificate. Callers
 * send the message and then read getSucceeded and getCertificate, which stay false and null unless
 * a 200 response arrived.
 */
package com.lanrilor.bizlib.policysigning;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.ServerSettingsManager;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class PolicySigningCheckMessage extends HttpGetMessage {

    private String responseBody = "";
    private Map<String, List<String>> responseHeaders;

    private boolean succeeded = false;
    private PolicySigningCertificate certificate;

    public PolicySigningCheckMessage()
    {
        super("");

        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences sdkSecurePreferences = sdkContext.getSDKSecurePreferences();
        // The user agent comes from secure preferences and falls back to an empty string when none
        // is stored.
        mUserAgent = sdkSecurePreferences.getString("userAgent", "");
    }

    public boolean getSucceeded()
    {
        return succeeded;
    }

    public PolicySigningCertificate getCertificate(){
        return certificate;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection serverConnection = new ServerSettingsManager().createServerConnection();
        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences sdkSecurePreferences = sdkContext.getSDKSecurePreferences();
        serverConnection.setHost(sdkSecurePreferences.getString("host", ""));
        serverConnection.setAppPath("/deviceservices/policysigningcertificate?requestType=x5c");

        return serverConnection;
    }

    @Override
    public void onResponse(byte[] response) {
        Preconditions.requireNonNull(response);

        // Any status other than 200, including other 2xx codes, leaves succeeded false and
        // certificate null.
        if(getResponseStatusCode() != 200)
        {
            Logger.e("PolicySigningCheckMessage", String.format("PolicySigningCheckMessage HTTP Response Status Code: %s", getResponseStatusCode()));
        }
        else
        {
            // The body is decoded with the platform default charset before Gson parses it.
            responseBody = new String(response);
            responseHeaders = getResponseHeaders();
            succeeded = true;
            certificate = new Gson().fromJson(responseBody, PolicySigningCertificate.class);
        }
    }

}
