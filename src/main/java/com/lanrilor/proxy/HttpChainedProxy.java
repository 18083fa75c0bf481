package com.lanrilor.proxy;

import com.lanrilor.util.Logger;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLEngine;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.TransportProtocol;

/**
 * Routes to an upstream HTTP proxy over plain TCP with no SSL engine and no local bind address.
 */
public class HttpChainedProxy implements ChainedProxy {

    private String host;
    private int port;

    public HttpChainedProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // Address of the upstream proxy
    @Override
    public final InetSocketAddress c() {
        // Builds a new unresolved-or-resolved address on each call from the stored host and port.
        return new InetSocketAddress(host, port);
    }

    // No local address to bind to
    @Override
    public final InetSocketAddress d() {
        return null;
    }

    @Override
    public final TransportProtocol e() {
        return TransportProtocol.TCP;
    }

    // The connection to the upstream proxy is not encrypted
    @Override
    public final boolean f() {
        return false;
    }

    // Connecting to the upstream proxy failed
    @Override
    public final void a(Throwable cause) {
        Logger.error("Proxy:", "Error connecting to proxy at " + host + ":" + port, cause);
    }

    /**
     * Intentionally does nothing.
     */
    @Override
    public final void b() {

    }

    // No SSL engine is needed
    @Override
    public final SSLEngine a() {
        return null;
    }
}
