/*
 * Entry point for F5 tunnelling. The constructor registers SSL-error and session listeners with
 * the SDK. login() runs the login task, which fills config and reports to gatewayClient. logout()
 * makes the call logged as stopping the tunnels on the calling thread and then runs the logout
 * task.
 */
package com.lanrilor.proxy.f5;

import com.lanrilor.gateway.IGatewayClient;
import com.lanrilor.gateway.config.F5Configuration;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.util.Logger;
import com.f5.apptunnel.F5AppTunnels;
import com.f5.apptunnel.F5AppTunnelsException;
import com.f5.apptunnel.SessionStateListener;

import java.lang.reflect.Field;

/**
 * This class does the login to and log out of F5 tunnel.
 */
public class F5ProxyManager
{

    /**
     * Stays null until the login task loads it.
     */
    F5Configuration config = null;

    GatewayConfigManager configManager = GatewayConfigManager.getInstance();

    IGatewayClient gatewayClient;

    public F5ProxyManager(IGatewayClient client)
    {
        gatewayClient = client;
        F5AppTunnels.a(new F5SslErrorListener());
        // sessionListener is declared below, but field initializers run before the constructor
        // body, so it is already set here.
        F5AppTunnels.a(sessionListener);
    }

    /**
     * Obtain the device serial number if any, read through reflection.
     *
     * @return serial, may be null
     */
    static String getDeviceSerial()
    {
        // Reflection reads Build.SERIAL without a compile-time reference, and any reflective
        // failure yields null.
        try
        {
            final Class<?> c = Class.forName("android.os.Build");
            final Field serialField = c.getField("SERIAL");
            if (serialField != null)
            {
                return (String) serialField.get(null);
            }
        }
        catch (ClassNotFoundException | SecurityException | NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e)
        {
        }
        return null;
    }

    public final void login()
    {
        // Each call starts a new task, so repeated logins run the whole stop and logon sequence
        // again.
        new F5ProxyManager$1(this).execute(new Void[] {});
    }

    /**
     * logout of the F5 tunnel
     */
    public final void logout()
    {
        try
        {
            F5AppTunnels.d();
            Logger.info("Proxy:", "F5 AppTunnels stopped");
        }
        catch (F5AppTunnelsException e)
        {
            Logger.info("Proxy:", "Failed to stop AppTunnels : " + e.getMessage());
        }
        // The stop call above runs on the calling thread before the background logout begins.
        new F5ProxyManager$3(this).execute(new Void[] {});
    }

    private SessionStateListener sessionListener = new F5ProxyManager$2(this);

}
