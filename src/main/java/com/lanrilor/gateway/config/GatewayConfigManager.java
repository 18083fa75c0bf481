package com.lanrilor.gateway.config;

import android.content.Context;
import android.webkit.WebView;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;

/**
 * A manager for interacting with gateway configurations. The singleton instance is
 * created by the first {@link GatewayConfigManager#getInstance(Context)} call with a
 * non-null context; later calls return the same instance.
 */
public class GatewayConfigManager
{
    private static GatewayConfigManager instance = null;
    private Context context = null;
    private WeakReference<WebView> webViewRef;

    //By default proxy is not used until specified.
    private boolean proxyEnabled;

    private BaseGatewayConfig gatewayConfig;
    private boolean configValid = false;
    private String deviceId = null;

    /**
     * Constructor.
     *
     * @param context - the context for the calling application
     */

    private GatewayConfigManager(Context context)
    {
        this.context = context;
    }

    /**
     * returns the instance of the gateway configuration manager.
     *
     * @return null if the instance has not been configured yet through
     * the {@link GatewayConfigManager#getInstance(Context)}
     */
    public static GatewayConfigManager getInstance()
    {
        GatewayConfigManager gatewayConfigManager = null;
        try
        {
            gatewayConfigManager = getInstance(null);
        } catch (GatewayException e)
        {
            // Not created yet; null is returned.
        }
        return gatewayConfigManager;
    }

    /**
     * Configures and returns the instance of the gateway configuration manager.  Only the first
     * call to this function will result in changing state of the gateway configuration manager.
     *
     * @param context               the application context that is using the Gateway Mobile Agent
     * @return the pre-instantiated initialized gateway configuration manager.
     * @throws GatewayException if no instance exists yet and the context is null
     */
    public static GatewayConfigManager getInstance(Context context) throws GatewayException
    {
        if (instance == null)
        {
            if (context != null)
            {
                instance = new GatewayConfigManager(context);
            } else
            {
                throw new GatewayException(2, "Context cannot be null");
            }
        }
        return instance;
    }


    private boolean hasValidConfig()
    {
        return gatewayConfig != null && gatewayConfig.isCredentialBased();
    }

    /**
     * Returns a String associated with the given resource identifier.
     *
     * @param resid - Resource identifier
     * @return - String identified by resid
     * @see Context#getString(int)
     */
    public final String getString(int resid)
    {
        return context.getString(resid);
    }

    /**
     * Association the WebView to the configuration manager
     * so that we can interact with it from outside the
     * proxy implementation.
     *
     * @param webView
     */
    public final void setWebView(WebView webView)
    {
        webViewRef = new WeakReference<WebView>(webView);
    }

    /**
     * enables the usage of gateway for proxy
     *
     * @param flag true or false.
     */
    public final void setProxyEnabled(boolean flag)
    {
        proxyEnabled = flag;
    }

    /**
     * Sets the gateway configuration
     *
     * @param gatewayConfig
     * @return true if configuration was set successfully, false otherwise
     */
    public final boolean setGatewayConfig(BaseGatewayConfig gatewayConfig)
    {
        boolean setSuccessfully;
        setSuccessfully = gatewayConfig != null;
        if (setSuccessfully)
        {
            configValid = gatewayConfig.isValid();
            setSuccessfully = configValid;
        }

        if (setSuccessfully)
        {
            if (this.gatewayConfig == null)
            {
                proxyEnabled = false;
            } else
            {
                // set proxy enabled when switching from MAG or basic credentials to F5
                ProxySetupType currentProxyType = getProxySetupType();
                ProxySetupType newProxyType = gatewayConfig.getProxySetupType();
                if ((currentProxyType == ProxySetupType.BASIC_USERNAME_PASSWORD
                        || currentProxyType == ProxySetupType.MAG) && newProxyType == ProxySetupType.F5)
                {
                    proxyEnabled = true;
                }
            }
            this.gatewayConfig = gatewayConfig;
        }

        return setSuccessfully;
    }

    /**
     * removes the any configuration associated with this
     */
    public final void clearConfig()
    {
        gatewayConfig = null;
    }

    /**
     * Set the local port used by the proxy.
     *
     * @param localProxyPort
     */
    public final void setLocalPort(int localProxyPort)
    {
        Logger.debug("setLocalPort " + localProxyPort);
        gatewayConfig.setLocalPort(localProxyPort);
    }

    /**
     * checks to see if the config has been set up and is valid.
     *
     * @return true if the configuration has been set up and is valid, false otherwise.
     */
    public final boolean isConfigValid()
    {
        return configValid;
    }

    /**
     * gets the gateway configuration currently being used
     *
     * @return the configuration being used
     */
    public final BaseGatewayConfig getGatewayConfig()
    {
        return gatewayConfig;
    }

    /**
     * Gets the package name of the context
     *
     * @return - current Package Name
     * @see Context#getPackageName()
     */
    public final String getPackageName()
    {
        return context.getPackageName();
    }

    /**
     * gets the local port of the proxy
     *
     * @return the local port, -1 if no configuration is set
     */
    public final int getLocalPort()
    {
        return gatewayConfig == null ? -1 : gatewayConfig.getLocalPort();
    }

    /**
     * indicates if proxy is setup as MAG
     *
     * @return true if mag proxy is being used, false otherwise.
     */
    public final boolean isMagProxy()
    {
        boolean isMagProxy = false;
        if (gatewayConfig != null)
        {
            isMagProxy = hasValidConfig() && getProxySetupType() == ProxySetupType.MAG;
        }

        return isMagProxy;
    }

    /**
     * checks to see if the proxy being used is a credential proxy or not (i.e. does it require
     * credentials to be entered through the UI)
     *
     * @return true if a credential proxy is being used, false otherwise.
     */
    public final boolean isCredentialProxy()
    {
        boolean isCredentialProxy = false;
        if (this.gatewayConfig != null)
        {
            isCredentialProxy = hasValidConfig() && (this.getProxySetupType() == ProxySetupType.MAG ||
                    this.getProxySetupType() == ProxySetupType.BASIC_USERNAME_PASSWORD);
        }

        return isCredentialProxy;
    }

    /**
     * Get the proxy type being used
     *
     * @return proxy type
     */
    public final ProxySetupType getProxySetupType()
    {
        return gatewayConfig == null ? ProxySetupType.NONE : gatewayConfig.getProxySetupType();
    }

    /**
     * gets the current device id.
     *
     * @return the device id
     */
    public final String getDeviceId()
    {
        if (deviceId == null)
        {
            deviceId = LanriLorDevice.getAwDeviceUid(context);
        }

        return deviceId;
    }

    /**
     * gets context instance
     *
     * @return context
     */
    public final Context getContext()
    {
        return context;
    }

    /**
     * indicates if gateway is current providing proxy functionality for web view.
     *
     * @return true if the proxy is enabled, false otherwise
     */
    public final boolean isProxyEnabled()
    {
        return proxyEnabled;
    }

    /**
     * gets the http protocol config associated with the gateway
     *
     * @return null if the protocol is not configured.
     */
    public final ProtocolConfig getHttpProtocolConfig()
    {
        return gatewayConfig == null ? null : gatewayConfig.getProtocolConfig(ProtocolScheme.HTTP);
    }

    /**
     * gets the https protocol config associated with the gateway
     *
     * @return null if the protocol is not configured.
     */
    public final ProtocolConfig getHttpsProtocolConfig()
    {
        return gatewayConfig == null ? null : gatewayConfig.getProtocolConfig(ProtocolScheme.HTTPS);
    }

    /**
     * gets the web view that is currently being used with this gateway.
     *
     * @return WebView
     */
    public final WebView getWebView()
    {
        return webViewRef.get();
    }
}
