package com.lanrilor.sdk.certificate;

import android.text.TextUtils;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to request a new device Client Certificate from the MDM server
 */
public class SDKCertRequestMessage extends HttpPostMessage
{

    public static final String DATA = "Pkcs12";
    public static final String CERTIFICATE = "Certificate";
    public static final String PASSWORD = "Password";
    public static final String RESPONSE_TYPE = "ResponseType";
    public static final String SCEP = "SCEP";
    public static final String CERTIFICATE_THUMB = "CertificateThumbprint";
    private static final String ENDPOINT = "deviceservices/awmdmsdk/v3/certificateservice/requestcertificate/certificateissuer/%s?token=%s";

    private final String mTokenizedEndpoint;

    private JSONObject    jsonResponse;
    private boolean       success = false;
    private HttpServerConnection mServerConnection;
    private final List<String> mThumbprints;

    /**
     * Instantiates a new certificate request message
     * @param serverUrl                SDK server url to post to
     * @param certIssuer                given identification of the certificate authority
     * @param issuerToken                    to authenticate with the certificate authority
     * @param mServerConnection                issues HTTP calls and stores addressing information
     */
    public SDKCertRequestMessage(final String serverUrl,
                                 final String certIssuer,
                                 final String issuerToken,
                                 final HttpServerConnection mServerConnection)
    {
        this(serverUrl, certIssuer, issuerToken, mServerConnection, null);
    }

    /**
     * Instantiates a new certificate request message
     * @param serverUrl                SDK server url to post to
     * @param certIssuer                given identification of the certificate authority
     * @param issuerToken                    to authenticate with the certificate authority
     * @param serverConnection                issues HTTP calls and stores addressing information
     * @param thumbprints To identify the certificates to be renewed, maybe null
     */
    public SDKCertRequestMessage(final String serverUrl,
                                 final String certIssuer,
                                 final String issuerToken,
                                 final HttpServerConnection serverConnection,
                                 final List<String> thumbprints)
    {
        super(serverUrl);
        // Issuer and token are placed into the path and query unescaped.
        mTokenizedEndpoint = String.format(ENDPOINT, certIssuer, issuerToken);
        mServerConnection = serverConnection;
        // A null list becomes empty, so the body then carries an empty thumbprint array.
        mThumbprints = thumbprints == null ? new ArrayList<String>() : thumbprints;
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        // Without a connection there is no address to post to.
        if (mServerConnection == null)
        {
            return null;
        }
        mServerConnection.setAppPath(mTokenizedEndpoint);
        return mServerConnection;
    }


    @Override
    protected void setHttpParams(final HttpURLConnection connection)
    {
        super.setHttpParams(connection);
        // A date at the epoch forces the server to return a full response instead of a
        // not-modified result.
        connection.setRequestProperty("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
    }

    /**
     * The query string holding the token is dropped and the path lowercased, so the token never
     * enters the canonical resource.
     */
    @Override
    public String getCanonicalizedResource()
    {
        final String value = super.getCanonicalizedResource().toString();
        final String[] splits = value.split("\\?");
        final String canonicalized = splits[0];
        return canonicalized.toLowerCase();
    }

    @Override
    public String getContentType()
    {
        return "text/json";
    }

    /**
     * The body is always an object with one CertificateThumbprint array, for example
     * {"CertificateThumbprint":["AB12"]}; it is encoded with the platform default charset.
     */
    @Override
    public byte[] getPostData()
    {
        final JSONObject postObject = new JSONObject();
        final JSONArray thumbArray = new JSONArray();
        for (final String thumbprint : mThumbprints)
        {
            thumbArray.put(thumbprint);
        }
        try
        {
            postObject.put(CERTIFICATE_THUMB, thumbArray);
        }
        catch (final JSONException e)
        {
            Logger.e("There was an error constructing certificate JSON - ", e);
        }
        return postObject.toString().getBytes();
    }

    /**
     * Returns success state of this message after completion
     * @return    success state of this message
     */
    public boolean isSuccess()
    {
        return success;
    }

    /**
     * A null response throws through Preconditions; any parsable JSON object counts as success,
     * since its string form is at least "{}".
     */
    @Override
    public void onResponse(final byte[] secureResponse)
    {
        Preconditions.requireNonNull(secureResponse);
        String response;
        try
        {
            response = new String(secureResponse);
            this.jsonResponse = new JSONObject(response);
            if (this.jsonResponse != null && !TextUtils.isEmpty(this.jsonResponse.toString()))
            {
                success = true;
            }
            else
            {
                success = false;
            }
        }
        catch (final JSONException e)
        {
            Logger.e("There was an error while parsing the cert json response", e);
            success = false;
        }
    }

    public JSONObject getJsonResponse()
    {
        return jsonResponse;
    }
}
