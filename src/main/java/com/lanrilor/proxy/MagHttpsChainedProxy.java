package com.lanrilor.proxy;

import android.os.Build;

import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.gateway.config.CertificateUtility;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.MagConfiguration;
import com.lanrilor.util.Logger;

import java.net.InetSocketAddress;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.TransportProtocol;

/**
 * Chained proxy that connects to the MAG over TLS.
 *
 */
public class MagHttpsChainedProxy implements ChainedProxy
{

    IProxyServerToProxyService proxyService;
    private String host;
    private int port;

    /**
     * The Parameterized Constructor
     *
     * @param proxyHost    The Proxy Host
     * @param proxyPort    The Proxy port
     * @param proxyService The Proxy Service
     */
    public MagHttpsChainedProxy(String proxyHost, int proxyPort, IProxyServerToProxyService proxyService)
    {
        host = proxyHost;
        port = proxyPort;
        this.proxyService = proxyService;
    }

    /**
     * Builds the SSL Engine for the MAG connection, using the custom trust managers
     * when they are available.
     *
     * @return Instance of SSLEngine, or null on failure
     */
    @Override
    public final SSLEngine a()
    {
        SSLEngine sslEngine = null;
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The cast throws if the gateway config is not a MagConfiguration; the catch below
            // then turns that failure into a null engine.
            MagConfiguration config = (MagConfiguration) GatewayConfigManager.getInstance().getGatewayConfig();
            CertificateUtility utility = null;
            if (config != null)
            {
                utility = config.getCertificateUtility();
            }
            TrustManager[] trustManagers = null;
            //Use the custom trust managers when available, else Android's default trust manager.
            if((config != null) && (utility != null))
            {
                trustManagers = utility.getTrustManagers();
            }
            // Passing null trust managers makes SSLContext use the platform default trust store,
            // and null key managers means no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
            if (trustManagers != null)
            {
                Logger.debug("Proxy:", "Using LanriLor custom keystore for trust management.");
            }
            else
            {
                Logger.debug("Proxy:", "Using Android keystore for trust management.");
            }
            sslEngine = sslContext.createSSLEngine();
        }
        catch (Exception e)
        {
            Logger.error("Proxy:", "Error setting up SSL Engine for MAG SSL connection.", e);
        }
        // Returns null when setup fails, so callers must handle a missing engine.
        return sslEngine;
    }

    /**
     * Provides the Implementation of the Connection Failed Method.
     * When The Connection Fails this method will be called.
     *
     * @param cause The Throwable object containing the failure cause object
     */
    @Override
    public final void a(final Throwable cause)
    {
        Logger.error("Proxy:", "Error connecting to MAG.", cause);

        if (cause != null)
        {
            // The expected format is "MAG authentication error : <code>"; splitting on ':' puts
            // the code at index 1. For example, "MAG authentication error : 14" gives "14".
            if(cause.getMessage()!= null && cause.getMessage().contains("MAG authentication error :"))
            {
                String[] errorMessageValues = cause.getMessage().split(":");
                // Only code 14 triggers a certificate re-fetch (114); every other code is only
                // logged.
                if (errorMessageValues.length > 1 && errorMessageValues[1].trim().equals("14"))
                {
                    Logger.warn("Proxy:", "Error code 14 from MAG. Re-fetching MAG cert.");
                    proxyService.notifyActivity(114);
                }
            }
            else if(cause.getMessage()!= null && cause.getMessage().contains("Not trusted server certificate"))
            {
                proxyService.notifyActivity(119);
            }
            else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    && (cause.getCause() != null)
                    && (cause.getCause().getMessage() != null)
                    && (cause.getCause().getMessage().contains("Could not find trusted public key")))
            {
                proxyService.notifyActivity(119);
            }
        }
    }

    /**
     * Provides the specific Action on Connection Succeeded.
     * This Method will be called When The Connection Succeeded.
     */
    @Override
    public final void b()
    {
        Logger.info("Proxy:", "Connection to MAG succeeded.");
    }

    /**
     * Returns the address of the chained proxy.
     *
     * @return the MAG host and port
     */
    @Override
    public final java.net.InetSocketAddress c()
    {
        return new InetSocketAddress(host, port);
    }

    /**
     * returns the Null value. Local address value of the Local Address
     *
     * @return Return the Local address value Of The Local Address which is Null
     */
    @Override
    public final java.net.InetSocketAddress d()
    {
        // A null local address leaves the choice of local bind address to the connecting side.
        return null;
    }

    /**
     * Protocol type of the chained proxy connection.
     *
     * @return TCP
     */
    @Override
    public final TransportProtocol e()
    {
        return TransportProtocol.TCP;
    }

    /**
     * Check whether the data exchanged is Network level encrypted or not.
     *
     * @return true, the connection to the MAG is always encrypted
     */
    @Override
    public final boolean f()
    {
        // Always true, since every connection to the MAG goes through the SSLEngine built above.
        return true;
    }

}
