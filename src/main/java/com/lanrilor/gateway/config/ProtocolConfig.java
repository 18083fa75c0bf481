package com.lanrilor.gateway.config;

import com.lanrilor.gateway.enums.ProtocolScheme;

/**
 * Where the gateway is reached for one protocol: its scheme, host and port.
 */
public class ProtocolConfig
{
    private final ProtocolScheme protocol;
    private final String host;
    private final int port;

    public ProtocolConfig(ProtocolScheme protocol, String host, int port)
    {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public ProtocolScheme getProtocol()
    {
        return protocol;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }
}
