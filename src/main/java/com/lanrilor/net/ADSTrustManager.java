package com.lanrilor.net;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.util.Logger;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/*
 * Implementation of X509TrustManager that pins the server's public key
 * against a list of known public keys, where getAcceptedIssuers returns null
 * */
public class ADSTrustManager implements X509TrustManager
{
    private String[] pinnedKeys;
    private String host;
    private static byte failureCount;
    private static long failureWindowStart;
    private final long lockoutMillis = 3600000;
    private final byte maxFailures = 3;

    public ADSTrustManager(String[] certPinningPublicKeys , String hostName)
    {
        pinnedKeys = certPinningPublicKeys;
        host = hostName;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] arg0, String arg1)
    {
        //      Nothing to do here at the place as no SSL client we have.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certs, String authType)
            throws CertificateException
    {
        if (x509Certs == null || x509Certs.length == 0)
        {
            Logger.logWithTag("ADSTrustManager",
                    "No Certificate chain from server, throwing Exception");
            throw new CertificateException();

        }
        // At the moment we are supposed to have only 1 certificate we
        // will pin against.
        for (X509Certificate cert : x509Certs)
        {
            PublicKey pubKey = cert.getPublicKey();
            String keyStrEncoded = new BigInteger( 1,pubKey.getEncoded()).toString(16).substring(48);
            String[] keys = this.pinnedKeys;

            //
            // check if there are "good public keys" to compare to, if not - let's get the list of them
            //
            while (true) {
                for (String pinnedKey : keys) {
                    if (pinnedKey.equalsIgnoreCase(keyStrEncoded))
                        return;
                }

                //
                // handle the number of attempts (make sure we are not going ahead and ahead)
                //
                boolean breakFromWhile = isLockedOut();
                if (breakFromWhile)
                    break;

                //
                // ok, we were not able to find the key so we are going to another attempt
                //

                ++failureCount;

                //
                // since we need new keys, let's find them now asap
                //

                CertPinningManager certPinningManager = CertPinningManager.getInstance();
                certPinningManager.onValidationFailed(this.host);
                keys = certPinningManager.getPins(this.host);

                if (failureCount >= maxFailures)
                    break;

            }

            Logger.logWithTag( "ADSTrustManager",
                    "Server is not trusted. public key verification fails, throwing exception");
            throw new CertificateException();

        }


    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }

    private synchronized boolean isLockedOut()
    {
        boolean isLockedOut = false;

        if (failureCount >= maxFailures)
        {
            if (failureWindowStart == 0) {
                failureWindowStart = System.currentTimeMillis();
                return true;
            }

            long now = System.currentTimeMillis();
            long timeSinceFailureWindowStart = now - failureWindowStart;
            if (timeSinceFailureWindowStart < lockoutMillis)
                return true;

            failureCount = 0;
            failureWindowStart = 0;
        }

        return isLockedOut;
    }
}
