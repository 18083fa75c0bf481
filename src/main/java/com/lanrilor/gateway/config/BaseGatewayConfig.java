package com.lanrilor.gateway.config;

import com.lanrilor.gateway.enums.ConsoleVersion;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;

/**
 * Base class for gateway configurations.
 */
public abstract class BaseGatewayConfig
{
    protected ProtocolConfig protocolConfig;
    protected ConsoleVersion consoleVersion = ConsoleVersion.SEVEN_DOT_ONE;
    protected boolean configured = false;
    private int localPort = -1;
    protected String host = null;
    private final ProxySetupType proxySetupType;
    private String appTunnelDomains;

    /**
     * Base class constructor
     *
     * @param protocol       : protocol type
     * @param host           : Target host
     * @param port           : target port number
     * @param proxySetupType : type of proxy configured.
     */
    public BaseGatewayConfig(ProtocolScheme protocol, String host, int port, ProxySetupType proxySetupType)
    {
        this.proxySetupType = proxySetupType;
        this.protocolConfig = new ProtocolConfig(protocol, host, port);
    }

    /**
     * Provides proxy port number
     *
     * @return port number
     */
    public final int getLocalPort()
    {
        return localPort;
    }

    /**
     * Fetch the configuration details for a certain protocol.
     *
     * @param protocol : type of protocol for which the configuration is required
     * @return configuration details appropriate for the specified protocol
     */
    public abstract ProtocolConfig getProtocolConfig(ProtocolScheme protocol);

    /**
     * sets the port number
     *
     * @param port - port to set.
     */
    final void setLocalPort(int port)
    {
        this.localPort = port;
    }

    /**
     * sets the host
     *
     * @param host - host to set.
     */
    public final void setHost(String host)
    {
        this.host = host;
    }

    /**
     * gets the host
     *
     * @return host.
     */
    public final String getHost()
    {
        return host;
    }

    /**
     * indicates if the configuration is credential based (i.e. requires username and passwrd etc)
     *
     * @return true if the configuration requires credentials, false otherwise
     */
    public final boolean isCredentialBased()
    {
        boolean isCredentialBased;
        switch (proxySetupType)
        {
            case MAG:
            case F5:
            case BASIC_USERNAME_PASSWORD:
                isCredentialBased = true;
                break;
            default:
                isCredentialBased = false;
                break;
        }
        return isCredentialBased;
    }

    /**
     * gets the proxy setup type
     *
     * @return proxy setup type
     */
    public final ProxySetupType getProxySetupType()
    {
        return proxySetupType;
    }

    /**
     * sets the domains whose traffic goes through the tunnel
     *
     * @param appTunnelDomains comma separated domains
     */
    public final void setAppTunnelDomains(String appTunnelDomains)
    {
        this.appTunnelDomains = appTunnelDomains;
    }

    /**
     * gets the domains whose traffic goes through the tunnel
     *
     * @return comma separated domains, or null when none are set
     */
    public final String getTunneledDomains()
    {
        return appTunnelDomains;
    }

    /**
     * validate the configurations
     *
     * @return true if the confogurations are valid, false otherwise.
     */
    public abstract boolean isValid();
}
