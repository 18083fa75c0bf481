package com.lanrilor.gateway.datamodel;

import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.enums.ProxySetupType;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Source of gateway settings used to build proxy configurations.
 */
public interface IGatewayDataModel {

    ProxySetupType getProxySetupType();

    /**
     * @return {@code boolean} representing whether app tunneling is enabled
     */
    boolean isAppTunnelEnabled();

    /**
     * @return the host stored in the secure preferences.
     * Empty if no host is stored.
     */
    String getHost();

    /**
     * Lower-cased for case-insensitive matching; empty when not configured.
     */
    String getAppTunnelDomains();

    /**
     * May fetch and cache the certificate; throws when the fetch fails.
     */
    String getMagCertificateData() throws GatewayException;

    String getMagProxyServer();

    int getMagHttpsPort();

    boolean isMagUsePublicSsl();

    /**
     * Null when no certificates are configured; undecodable entries are skipped.
     */
    List<X509Certificate> getMagSslCertificates();

    String getF5ProxyServer();

    int getF5ProxyPort();

    String getF5Username();

    String getF5Password();

    String getCertificateData();

    String getCertificatePassword();

    String getProxyUrl();

    int getProxyPort();

    boolean isUseAuthentication();

    String getUsername();

    String getPassword();

    String getUrlSource();

    boolean isAutoConfig();

    /**
     * May fetch and cache the PAC script; throws when a fetch returns nothing.
     */
    String getPacScriptData() throws GatewayException;
}
