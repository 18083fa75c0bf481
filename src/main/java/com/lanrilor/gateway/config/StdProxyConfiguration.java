/*
 * Holds an HTTP proxy of the basic username/password setup type and decides whether its settings
 * are usable. Setters fill in the auth and extra fields. isValid treats a disabled proxy as valid
 * and otherwise checks the host, the port and, when required, the credentials. Only the HTTP
 * scheme yields the inherited protocol config.
 */
package com.lanrilor.gateway.config;

import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.util.GeneralUtil;

public class StdProxyConfiguration extends BaseGatewayConfig
{
    private boolean       disabled = false;
    private boolean       authRequired = false;
    private String host2;
    private String        username = null;
    private String        password = null;
    private String proxyUrl;

    public StdProxyConfiguration(String proxyServer, int port) {
        super(ProtocolScheme.HTTP, proxyServer, port, ProxySetupType.BASIC_USERNAME_PASSWORD);
    }

    @Override
    public final ProtocolConfig getProtocolConfig(ProtocolScheme protocolScheme) {
        ProtocolConfig protocolConfig = null;
        switch (protocolScheme)
        {
        case HTTP:
            protocolConfig = this.protocolConfig;
            break;
        // HTTPS has an empty case, so it and any other scheme return null.
        case HTTPS:
        }
        return protocolConfig;
    }

    public final void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public final void setHost2(String host2) {
        this.host2 = host2;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    @Override
    public final boolean isValid()
    {
        // A disabled proxy counts as valid without any checks; host2 and proxyUrl are never
        // consulted here.
        boolean isValid = disabled;
        if (!isValid)
        {
             isValid = GeneralUtil.isNotEmpty(protocolConfig.getHost())
                    && GeneralUtil.isPositive(protocolConfig.getPort());

            // Example: a set host, port 8080, authRequired true and an empty username give false;
            // with authRequired false, the credentials are ignored.
            if (isValid && authRequired)
            {
                isValid = GeneralUtil.isNotEmpty(username)
                        && GeneralUtil.isNotEmpty(password);
            }
        }

        return isValid;
    }

    public final boolean isDisabled()
    {
        return disabled;
    }

    public final String getProxyUrl() {
        return proxyUrl;
    }
}
