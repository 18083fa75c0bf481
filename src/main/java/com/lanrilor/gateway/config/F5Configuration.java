package com.lanrilor.gateway.config;

import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.util.GeneralUtil;

/**
 * Configuration for F5
 */
public class F5Configuration extends BaseGatewayConfig
{
    // username of the F5
    protected String username = null;
    // fetched certificate.
    private byte[] certificate = null;
    // password for our fetched certificate
    private String certificatePassword = null;

    // the client id and client secret to use with the F5
    private String clientId;
    private String clientSecret;

    /**
     * Constructor
     *
     * @param host     the host of the F5
     * @param port     the port number
     * @param username the F5 username
     * @param clientId the client id for the F5 app
     * @param clientSecret the password for the F5 app
     */
    public F5Configuration(String host, int port, String username, String clientId, String clientSecret)
    {
        super(ProtocolScheme.HTTP, host, port, ProxySetupType.F5);

        this.username = username;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * gets protocol configuration for the specified protocol. only HTTP is supported with this class
     *
     * @param protocol : the type of protocol for which the configuration is required.
     * @return protocol configuration for the protocol provided.
     * protocol configuration can be null if it has not been configured before this function is called
     */
    @Override
    public final ProtocolConfig getProtocolConfig(ProtocolScheme protocol)
    {
        ProtocolConfig pc;
        switch (protocol)
        {

            case HTTP:
                pc = protocolConfig;
                break;
            default:
                pc = null;
        }
        return pc;
    }

    /**
     * set the certificate for adding to the trust store
     *
     * @param b64Cert the certificate
     */
    public final void setCertificate(byte[] b64Cert)
    {
        certificate = b64Cert;
    }

    /**
     * sets the certificate password
     *
     * @param password password for the certificate
     */
    public final void setCertificatePassword(String password)
    {
        certificatePassword = password;
    }

    /**
     * @return true if the configuration is valid, false otherwise.
     */
    @Override
    public final boolean isValid()
    {
        boolean isValid = false;
        boolean validDetails =
                GeneralUtil.isPositive(protocolConfig.getPort()) && GeneralUtil.isNotEmpty(username) && GeneralUtil.isNotEmpty(protocolConfig.getHost());

        if (validDetails)
        {
            boolean hasCertificate = GeneralUtil.isNotEmpty(certificate) && GeneralUtil.isNotEmpty(certificatePassword);
            boolean hasRefresh = GeneralUtil.isNotEmpty(clientId) && GeneralUtil.isNotEmpty(clientSecret);

            if (hasCertificate || hasRefresh)
            {
                isValid = true;
            }
        } else
        {
            isValid = validDetails;
        }
        return isValid;
    }

    /**
     * gets the certificate for this configuration
     *
     * @return certificate, can be null if not yet set.
     */
    public final byte[] getCertificate()
    {
        return certificate;
    }

    /**
     * gets the certificate password
     *
     * @return certificate password
     */
    public final String getCertificatePassword()
    {
        return certificatePassword;
    }

    /**
     * get the client id.
     *
     * @return the client id
     */
    public final String getClientId()
    {
        return clientId;
    }

    /**
     * get the client secret
     *
     * @return the client secret
     */
    public final String getClientSecret()
    {
        return clientSecret;
    }

    /**
     * gets the username associated with this configuration
     *
     * @return F5 username.
     */
    public final String getUsername()
    {
        return username;
    }
}
