/*
 * Starts or stops the proxy according to the configured setup type and reports the outcome to an
 * IGatewayClient. For setup types other than F5, any F5 configuration is removed first. The method
 * then checks whether LocalProxyService is already running, and if not, picks a free port and asks
 * ProxyServiceManager to start the service. For F5, an F5ProxyManager applies its configuration
 * instead.
 */
package com.lanrilor.proxy;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.gateway.IGatewayClient;
import com.lanrilor.gateway.ProxyServiceManager;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.proxy.f5.F5ProxyManager;
import com.lanrilor.util.Logger;

import java.util.List;

/**
 * Reacts to current proxy settings and starts and stops the proxy process
 * accordingly.
 *
 */
public class ProxySettingEnforcer {

    /**
     * Held only briefly: set during F5 enforcement, then replaced and nulled by each removal.
     */
    private static F5ProxyManager f5ProxyManager;

    /**
     * Enforce the proxy.
     *
     * @return true if proxy started successfully
     */
    public static boolean enforceProxy(IGatewayClient gatewayClient) {
        Logger.debug("Proxy:", "enforcing proxy");
        boolean result = false;
        GatewayConfigManager configManager = GatewayConfigManager.getInstance();
        // Any setup type other than F5 first strips F5 configuration, then makes sure the local
        // proxy service is running.
        if (configManager.getProxySetupType() != ProxySetupType.F5) //CLEAN UP F5 CONFIG
        {
            removeF5Configuration(gatewayClient);

            result = false;

            ActivityManager manager = (ActivityManager) configManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Each running service is matched by its package name joined directly to its class
            // name, e.g. package p plus class com.lanrilor.proxy.LocalProxyService. A match means
            // the service is up, so no port is chosen and no start is attempted.
            List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            for (RunningServiceInfo service : services) {
                String packageName = configManager.getContext().getPackageName();
                String className = LocalProxyService.class.getName();
                String packageAndClassName = packageName + className;

                String runningPackageName = service.service.getPackageName();
                String runningClassName  = service.service.getClassName();

                String runningServicePackageAndClassName = runningPackageName + runningClassName;
                if (packageAndClassName.equals(runningServicePackageAndClassName))
                {
                    result = true;
                    break;
                }
            }

            if (result)
            {
                Logger.debug("Proxy:", "MAG/STD already running. Returning without starting proxy." );
                gatewayClient.onProxyAlreadyRunning();
                result = true;
            }
            else
            {
                // A port of zero or less is read as none free and reported as error 301. Otherwise
                // the port is stored in the config before the service starts, and a failed start
                // is reported as 302.
                int port = ProxyUtility.getAvailablePort2();
                if (port <= 0)
                {
                    Logger.warn("Proxy:", "ProxySettingEnforcer::startLocalProxy() - Unable to start proxy (port unavailable) ");
                    configManager.getString(R.string.T);
                    gatewayClient.onProxyError(301);
                    result = false;

                }
                else
                {
                    Logger.debug("Proxy:", "ProxySettingEnforcer::startLocalProxy() - on port - " + port);
                    GatewayConfigManager.getInstance().setLocalPort(port);
                    result = ProxyServiceManager.getInstance().startProxyService();
                    if (!result)
                    {
                        configManager.getString(R.string.be);
                        gatewayClient.onProxyError(302);
                    }
                }
                // Status 2 is sent after every start attempt, whether or not it succeeded, but not
                // when the service was already running.
                gatewayClient.updateProxyStatus(2);
            }


        } else {
            // The F5 setup reports status 2 before applying its configuration and returns true
            // without checking the outcome.
            gatewayClient.updateProxyStatus(2);

            //F5 CONFIGURATION
            f5ProxyManager = new F5ProxyManager(gatewayClient);
            f5ProxyManager.applyConfiguration();
            result = true;
        }
        Logger.debug("Proxy:", "enforcing proxy return " + result);

        return result;
    }

    /**
     * Stop the proxy.
     *
     * @return true
     */
    public static boolean stopProxy(IGatewayClient gatewayClient) {
        // F5 configuration is removed first in every case. If stopProxyService reports false, the
        // client is told the proxy stopped, so the method returns true on both paths.
        removeF5Configuration(gatewayClient);
        boolean result = ProxyServiceManager.getInstance().stopProxyService();
        if (!result)
        {
            gatewayClient.onProxyStopped();
            result = true;
        }
        else
        {
            Logger.debug("Proxy:", "stooping proxy returned " + result );
        }
        return result;
    }

    /**
     * A fresh manager is created for each removal, and the static field is cleared afterwards.
     */
    private static void removeF5Configuration(IGatewayClient gatewayClient)
    {
        Logger.debug("Proxy:", "Removing F5 Configuration.");
        f5ProxyManager = new F5ProxyManager(gatewayClient);
        f5ProxyManager.removeConfiguration();
        f5ProxyManager = null;
    }



}
