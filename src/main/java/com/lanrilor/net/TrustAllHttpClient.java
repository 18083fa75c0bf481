/*
 * Apache HttpClient subclass whose connection manager serves plain http on port 80 and serves
 * https through a socket factory built on an SSLContext initialised with a TrustAllManager, with
 * hostname checks set to allow all. Extra https ports come from a set filled by addExcemptedPort
 * and are read only when the connection manager is created.
 */
package com.lanrilor.net;

import com.lanrilor.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * Certificate trust all SSL handler.
 */
@Deprecated
public class TrustAllHttpClient
        extends DefaultHttpClient
{

    private Set<Integer> mExcemptedPorts = new HashSet<Integer>();

    private SSLSocketFactory getTrustAllSslSocketFactory()
    {
        // Built on an empty PKCS12 keystore, which loading with a null stream creates; any failure
        // is logged and null is returned.
        SSLSocketFactory sslSocketFactory = null;
        try
        {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            keystore.load(null, null);
            sslSocketFactory = new TrustAllHttpClient.TrustAllSocketFactory(keystore);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

        }
        catch (Exception exception)
        {
            Logger.e("Could not create All Trust SSL Socket Factory.", exception);
            sslSocketFactory = null;
        }
        return sslSocketFactory;
    }

    /**
     * Takes effect only if called before createClientConnectionManager runs, since that is the
     * only place the port set is read.
     */
    public void addExcemptedPort(int port)
    {
        getExcemptedPorts().add(port);
    }

    /**
     * Registers the trust-all https scheme on port 443 and on every added port.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager()
    {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", getTrustAllSslSocketFactory(), 443));

        for (int port : this.getExcemptedPorts())
        {
            registry.register(new Scheme("https", getTrustAllSslSocketFactory(), port));
        }

        // SingleClientConnManager holds one connection at a time.
        return new SingleClientConnManager(getParams(), registry);
    }

    public Set<Integer> getExcemptedPorts()
    {
        return mExcemptedPorts;
    }

    public class TrustAllSocketFactory
            extends SSLSocketFactory
    {

        /**
         * Field initialisers run after super(keystore) and before the constructor body, so the
         * context exists when init is called; its checked NoSuchAlgorithmException is declared by
         * the constructor.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore keystore)
                throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
        {
            super(keystore);
            TrustManager trustAllManager = new TrustAllManager(this, TrustAllHttpClient.this);
            // The TrustAllManager, given this factory and the enclosing client, is the only trust
            // manager; no key managers and no explicit random source are supplied.
            sslContext.init(null, new TrustManager[]{trustAllManager}, null);
        }

        @Override
        public Socket createSocket()
                throws IOException
        {
            // Both overrides take sockets from this context's factory rather than the parent's, so
            // the trust manager set above applies to them.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException
        {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }
}
