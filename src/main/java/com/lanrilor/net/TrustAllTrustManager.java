package com.lanrilor.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/*
 * Implementation of X509TrustManager for Trust-All functionality,
 * where getAcceptedIssuers returns null
 * */
public class TrustAllTrustManager implements X509TrustManager
{
    @Override
    public void checkClientTrusted(X509Certificate[] arg0, String arg1)
    {
        //  Nothing to do here at the place as no SSL client we have.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] arg0, String arg1)
    {
        //  The very core of realizing Trust-All functionality
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
