/*
 * Adapts a javax SSLContext to Apache HttpClient's SSLSocketFactory: both socket-creation
 * overrides delegate to the context's socket factory.
 */
package com.lanrilor.auth.kerberos.http;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MagSSLSocketFactory extends SSLSocketFactory
{
    SSLContext sslContext;

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        return sslSocket;
    }

    protected MagSSLSocketFactory()
    {
        // The superclass gets no factory, so sslContext must be set before any socket is made, or
        // createSocket throws NullPointerException.
        super((javax.net.ssl.SSLSocketFactory) null);
    }
}
