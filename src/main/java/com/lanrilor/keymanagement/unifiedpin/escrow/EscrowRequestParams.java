/*
 * Holds the server host, HMAC key, token, version and enrollment user values that PinInfo exposes
 * to the escrow messages. The no-argument constructor leaves every field null or zero for the
 * setters to fill.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import com.lanrilor.keymanagement.unifiedpin.api.PinInfo;

public class EscrowRequestParams implements PinInfo
{

    private String hmacKey;
    private String serverHost;
    /**
     * Stored apart from serverHost and not set by the five-argument constructor, so it stays null
     * unless setServerUrl is called.
     */
    private String serverUrl;
    private String token;
    private String version;
    /**
     * Zero after the no-argument constructor. The escrow messages switch to the legacy endpoints
     * when this is -1, and add it to a request only when it is above zero.
     */
    private long enrollmentUserId;

    public EscrowRequestParams()
    {

    }

    public EscrowRequestParams(String serverHost, String hmacKey, String version, String token, long enrollmentUserId)
    {
        setServerHost(serverHost);
        setHmacKey(hmacKey);
        setVersion(version);
        setToken(token);
        setEnrollmentUserId(enrollmentUserId);
    }

    @Override
    public String getHmacKey()
    {
        return hmacKey;
    }

    public void setEnrollmentUserId(long enrollmentUserId)
    {
        this.enrollmentUserId = enrollmentUserId;
    }

    public void setHmacKey(String hmacKey)
    {
        this.hmacKey = hmacKey;
    }

    @Override
    public String getServerHost()
    {
        return serverHost;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    @Override
    public long getEnrollmentUserId()
    {
        return enrollmentUserId;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    @Override
    public String getVersion()
    {
        return version;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    @Override
    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerHost(String serverHost)
    {
        this.serverHost = serverHost;
    }

    @Override
    public String getToken()
    {
        return token;
    }

}
