/*
 * Builds an Apache HTTP client whose HTTPS sockets come from a TLS context that accepts a server
 * only when its leading certificate's public key matches a pin for the configured host. On a
 * mismatch the trust manager reports it to CertPinningManager and retries with fresh pins.
 * Failures are counted in static fields that every instance shares, and three of them start a
 * one-hour lockout on refreshing.
 */
package com.lanrilor.net;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class TrustedHttpClient extends DefaultHttpClient {
    String[] pinnedKeys;
    /**
     * Static, so failures from every client instance count together.
     */
    static byte failureCount;
    /**
     * Lockout start time in ms, or 0 when no lockout is running.
     */
    static long failureWindowStart;
    /**
     * Host used for pin lookups and refreshes.
     */
    String host;
    String tag;
    /**
     * Extra HTTPS ports; must be set before the connection manager is built.
     */
    private Set<Integer> ports;

    /**
     * The empty PKCS12 store only feeds the superclass constructor, since the overridden
     * createSocket methods use the pinning context; returns null after logging on any exception.
     */
    private SSLSocketFactory createSocketFactory() {
        try {
            KeyStore trustedKeys = KeyStore.getInstance("PKCS12");
            trustedKeys.load(null, null);
            ADSslSocketFactory factory = new ADSslSocketFactory(trustedKeys);
            // Hostname checks are off; acceptance rests on the pin check.
            factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            return factory;
        } catch (Exception e) {
            Logger.logErrorWithTag(tag,"Could not create SSL Socket Factory.",e);
        }
        return null;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createSocketFactory(), 443));

        // Each extra port gets its own factory and trust manager.
        for (int port: ports) {
            registry.register(new Scheme("https", createSocketFactory(), port));
        }
        return new SingleClientConnManager(getParams(), registry);
    }

    /**
     * Inner class, so its trust manager reads the enclosing client's pins, host and tag.
     */
    public class ADSslSocketFactory extends SSLSocketFactory {
        /**
         * Initialized after super(keystore) returns and before the init call below.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public ADSslSocketFactory(KeyStore keystore) throws KeyManagementException,
                KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            super(keystore);

            X509TrustManager tm = new X509TrustManager() {

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certs, String authType) throws CertificateException {
                    if (x509Certs == null || x509Certs.length == 0)
                    {
                        Logger.logWithTag(tag,
                                "No Certificate chain from server, throwing Exception");
                        throw new CertificateException();

                    }
                    // At the moment we are supposed to have only 1 certificate we
                    // will pin against.
                    for (X509Certificate cert : x509Certs)
                    {
                        // Each pass ends in a return or a throw, so only the chain's first
                        // certificate is checked.
                        PublicKey pubKey = cert.getPublicKey();
                        // Hex of the DER key taken as a positive number, minus its first 48
                        // digits, matched ignoring case.
                        String keyStrEncoded = new BigInteger( 1,pubKey.getEncoded()).toString(16).substring(48);
                        String[] keys = pinnedKeys;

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
                            // Locked out: fail without refreshing.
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
                            certPinningManager.onValidationFailed(host);
                            // Fresh pins live only in this call; the instance's pinnedKeys stay as
                            // they were.
                            keys = certPinningManager.getPins(host);

                            // From zero, three mismatches raise the count to 3 with a refresh each
                            // and stop here; the next mismatching check starts the lockout.
                            if (failureCount >= 3)
                                break;

                        }

                        Logger.logWithTag(tag,
                                "Server is not trusted. public key verification fails, throwing exception");
                        throw new CertificateException();

                    }

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                // At three failures, the first call records the time and reports locked, as do
                // calls within 3600000 ms of it; later calls reset both values to 0 and allow
                // checking again.
                private synchronized boolean isLockedOut()
                {
                    boolean isLockedOut = false;
                    final long lockoutMillis = 3600000;
                    final byte maxFailures = 3;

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
            };

            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Both overrides use the pinning context, so every handshake runs the check above.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            // The host parameter shadows the outer field, which still drives pin lookups.
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }
    }
}
