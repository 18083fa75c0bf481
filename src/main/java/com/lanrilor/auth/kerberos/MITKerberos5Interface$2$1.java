/*
 * Implements an X509TrustManager that hands client and server chain checks to the platform's
 * default trust manager. That manager is looked up again on each call from a TrustManagerFactory
 * built with the default algorithm.
 */
package com.lanrilor.auth.kerberos;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class MITKerberos5Interface$2$1  implements X509TrustManager
{

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        getDefaultTrustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        // Reports no accepted issuers, whatever the delegate itself would trust.
        return (new X509Certificate[] {});
    }

    // Platform trust manager backed by the system CA store
    private static X509TrustManager getDefaultTrustManager() throws CertificateException
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the system's default CA
            // store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers())
            {
                // The first X509 manager in the factory's list is used.
                if (manager instanceof X509TrustManager)
                {
                    return (X509TrustManager) manager;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            // Lookup failures are wrapped so callers see only CertificateException, the type the
            // check methods declare.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No default X509TrustManager available");
    }

}
