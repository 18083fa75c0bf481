/*
 * Holds the settings for an HTTPS proxy of the MAG setup type, together with the certificate
 * utility that proxy needs. Callers set the certificates and the system-certificate flag, then
 * call applyCertificate, which lazily builds the utility from those settings and hands it the
 * credentials. getCertificateUtility and isValid both depend on that utility already existing.
 * HTTP and HTTPS lookups both resolve to the single inherited protocol config.
 */
package com.lanrilor.gateway.config;

import android.content.Context;

import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.util.GeneralUtil;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * MAG proxy configuration.
 *
 */
public class MagConfiguration extends BaseGatewayConfig
{

    private boolean           useSystemCerts     = false;
    private List<X509Certificate> certificates = null;
    private CertificateUtility certificateUtility = null;
    private boolean           verified           = false;

    public MagConfiguration(String proxyServer, int port)
    {
        super(ProtocolScheme.HTTPS, proxyServer, port, ProxySetupType.MAG);
    }

    /**
     * Creates the certificate utility on first use and passes the given
     * credentials to it.
     */
    public final void applyCertificate(Context appContext, String cookie,
            String passwordstring) throws GatewayException {
        // The utility is built once, from useSystemCerts and certificates as they stand at that
        // moment, so later calls to setCertificates or setUseSystemCerts do not reach a utility
        // that already exists.
        if (certificateUtility == null) {
            certificateUtility = CertificateUtility.create(appContext,
                    useSystemCerts, certificates);
        }
        // create can yield null; then the credentials are dropped and the field stays null, so the
        // next call tries creation again.
        if (certificateUtility != null) {
            certificateUtility.setCredentials(cookie, passwordstring);
        }
    }

    @Override
    public final ProtocolConfig getProtocolConfig(ProtocolScheme protocolScheme)
    {
        ProtocolConfig protocolConfig = null;
        switch (protocolScheme)
        {
        case HTTP:
            protocolConfig = this.protocolConfig;
            break;
        case HTTPS:
            protocolConfig = this.protocolConfig;
            break;
        }
        return protocolConfig;
    }

    public final void setCertificates(List<X509Certificate> certificates) {
        this.certificates = certificates;
    }

    public final void setUseSystemCerts(boolean useSystemCerts) {
        this.useSystemCerts = useSystemCerts;
    }

    /*
    * Requires a host and a positive port.
    * If certificates are set or useSystemCerts == false,
    * a certificate utility with a password is required.
    * Otherwise a certificate utility without a password is required.
    */
    @Override
    public final boolean isValid()
    {
        boolean isValid = GeneralUtil.isNotEmpty(protocolConfig.getHost())
                && protocolConfig.getPort() > 0;

        if (isValid) {
            // Example: no certificates with useSystemCerts true takes the else branch, which needs
            // a utility whose password is null. An empty list with useSystemCerts false still
            // takes this branch, which needs a password.
            if ((certificates != null && certificates.size() > 0) ||
                    !useSystemCerts) {
                isValid = certificateUtility != null && certificateUtility.getPassword() != null;
            } else {
                isValid = certificateUtility != null && certificateUtility.getPassword() == null;
            }
        }

        return isValid;
    }

    public final CertificateUtility getCertificateUtility() throws GatewayException {
        // Error code 1 is raised until applyCertificate has created the utility.
        if (certificateUtility == null) {
            throw new GatewayException(1, "initialization failed");
        }
        return certificateUtility;
    }

    public final boolean isVerified()
    {
        return this.verified;
    }
}
