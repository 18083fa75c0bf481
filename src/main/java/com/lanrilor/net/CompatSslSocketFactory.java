/*
 * Decorates an SSLSocketFactory. Each createSocket overload passes its arguments to the wrapped
 * factory and runs the returned socket through enableProtocols before handing it back. The
 * cipher-suite queries go straight to the wrapped factory. The only state is the delegate, which
 * is fixed when the object is built.
 */
package com.lanrilor.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that every socket it creates has all the protocols it supports
 * enabled; older Android versions leave TLS 1.1 and 1.2 off by default.
 */
public class CompatSslSocketFactory extends SSLSocketFactory
{
    private final SSLSocketFactory delegate;

    public CompatSslSocketFactory(SSLSocketFactory delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Every protocol the socket reports as supported is switched on, so setEnabledProtocols only
     * gets names the socket itself offers. A socket that is not an SSLSocket is returned
     * unchanged.
     */
    private Socket enableProtocols(Socket socket)
    {
        if (socket instanceof SSLSocket)
        {
            ((SSLSocket) socket).setEnabledProtocols(((SSLSocket) socket).getSupportedProtocols());
        }
        return socket;
    }

    /**
     * Cipher suites are passed through as the delegate reports them; only the enabled protocols
     * are changed.
     */
    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * This layered form wraps a socket that is already connected, and autoClose is handed on to
     * the delegate without change.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        return enableProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
