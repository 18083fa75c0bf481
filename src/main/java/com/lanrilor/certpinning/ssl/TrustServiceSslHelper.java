/*
 * Creates a TLS socket factory whose trust managers are built from a single CA certificate read
 * from the app's assets. The certificate is parsed as X.509 and stored in an empty in-memory key
 * store. The default TrustManagerFactory turns that store into trust managers, which initialise a
 * TLS SSLContext with no key managers. Every call rereads the asset and builds a new context.
 */
package com.lanrilor.certpinning.ssl;

import android.content.res.AssetManager;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Helper to create a ssl socket factory to the trust service
 */
public final class TrustServiceSslHelper {

    public static SSLSocketFactory createTrustServiceSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        TrustManager[] trustManagers;
        CertificateFactory f = CertificateFactory.getInstance("X.509");

        AssetManager assetManager = SDKContextManager.getSDKContext().getContext().getAssets();
        // The asset must exist; otherwise open throws an IOException that reaches the caller.
        InputStream caInput = assetManager.open("AWTrustServiceRoot.cer");
        Certificate ca;
        try {
            ca = f.generateCertificate(caInput);
            Logger.d("TrustServiceTrustHelper", "ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            // The stream is closed even when parsing the certificate fails.
            caInput.close();
        }

        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null input creates an empty key store instead of reading one from a stream.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        trustManagers = tmf.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null random source selects
        // the default.
        sslContext.init(null, trustManagers, null);
        return sslContext.getSocketFactory();
    }
}
