/*
 * Builds an XML authentication request from the caller's credentials and device identity and posts
 * it to the authentication endpoint on the supplied connection. The JSON reply is parsed into an
 * AuthenticationResponse, which callers read with getResponse once onResponse has received the
 * reply.
 */
package com.lanrilor.login;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * An authentication request to LanriLor
 *
 */
public class AuthenticationRequest extends HttpPostMessage {
    private LoginCredentials credentials;
    private String responseBody;
    private AuthenticationResponse response = null;
    private final String className = AuthenticationRequest.class.getSimpleName();
    private Context context;
    private int authType;
    private HttpServerConnection connection;
    private String activationCode;

    /**
     * An authentication request to LanriLor
     */
    public AuthenticationRequest(Context context, LoginCredentials credentials, String host, int authType, HttpServerConnection connection, String activationCode) {
        super(host);

        this.credentials = credentials;
        this.context = context;
        this.authType = authType;
        this.connection = connection;
        this.activationCode = activationCode;
    }

    /**
     * Wraps a string value in xml "CDATA" tags.
     *
     * @param str string to wrap
     * @return new string with cdata tags added
     */
    public static String wrapCData(String str) {
        // Example: a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>, and a null value is appended as
        // the text null.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<![CDATA[");
        // a "]]>" inside the value would end the section early, so it is split across two sections
        strBuilder.append(str == null ? null : str.replace("]]>", "]]]]><![CDATA[>"));
        strBuilder.append("]]>");
        return strBuilder.toString();
    }

    /**
     * Creates the xml request from the credentials passed to the constructor.
     *
     * @return the xml request
     */
    private String buildRequestXml() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<AWAuthenticationRequest>");
        // Type 2 sends the username, password, activation code and bundle id. Any other type sends
        // only the credentials' suffix, as an authorization code.
        if (authType == 2) {
            strBuilder.append("<Username>" + wrapCData(credentials.getName()) + "</Username>");
            strBuilder.append("<Password>" + wrapCData(credentials.getSuffix()) + "</Password>");
            strBuilder.append("<ActivationCode>" + wrapCData(activationCode) + "</ActivationCode>");
            strBuilder.append("<BundleId>" + wrapCData(context.getPackageName()) + "</BundleId>");
        } else {
            strBuilder.append("<AuthorizationCode>" + wrapCData(credentials.getSuffix()) + "</AuthorizationCode>");
        }
        // These elements are sent for every type, and AuthenticationType is always 2 here whatever
        // authType holds.
        strBuilder.append("<Udid>" + wrapCData(LanriLorDevice.getAwDeviceUid(context)) + "</Udid>");
        strBuilder.append("<DeviceType>5</DeviceType>");
        strBuilder.append("<AuthenticationType>2</AuthenticationType>");
        strBuilder.append("<AuthenticationGroup>" + wrapCData(context.getPackageName()) + "</AuthenticationGroup>");

        strBuilder.append("</AWAuthenticationRequest>");

        return strBuilder.toString();
    }

    public AuthenticationResponse getResponse() {
        return response;
    }

    @Override
    public String getContentType() {
        return "UTF-8";
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders() {
        // The body is XML, but this Accept header asks for the JSON reply that
        // AuthenticationResponse parses.
        Map<String, String> headers = new HashMap<String, String>(1);
        headers.put("Accept", "application/json");

        return headers;
    }

    @Override
    public byte[] getPostData() {
        // The XML is encoded with the platform default charset.
        return buildRequestXml().getBytes();
    }

    @Override
    public HttpServerConnection getServerAddress() {
        // Sets the path on the connection passed to the constructor, so the caller's object is
        // changed as well.
        connection.setAppPath("/deviceservices/AuthenticationEndpoint.aws");
        return connection;
    }

    @Override
    public void onResponse(byte[] data) {
        Preconditions.requireNonNull(data);


        // The reply bytes are decoded with the platform default charset.
        responseBody = new String(data);
        // An empty body leaves response null, so getResponse returns null.
        if ("".equals(responseBody)) {
            return;
        }
        try {

            Logger.d("AuthenticationRequest Response: " + responseBody);
            // The response object is assigned before parsing, so if parsing fails, getResponse
            // still returns it with its defaults, such as UNKNOWN_ERROR status.
            response = new AuthenticationResponse();
            response.parse(responseBody);

        } catch (Exception e) {
            Logger.e("Unable to parse server response.", e);
            return;
        }
    }
}
