/*
 * Listens for the platform's proxy-change broadcast, reads the proxy host and port from the intent
 * extra by reflection, and passes either an HTTP proxy or null to ProxyConfigurator. Any failure
 * while reading the extra is logged and treated as no proxy.
 */
package com.lanrilor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyChangeReceiver extends BroadcastReceiver
{

    // host and port read from the platform proxy extra
    private static class ProxyEndpoint
    {
        public final String host;
        public final int port;

        public ProxyEndpoint(String host, int port)
        {
            this.host = host;
            this.port = port;
        }
    }

    private ProxyEndpoint getProxyFromIntent(Intent intent)
    {
        try
        {
            String className;
            String extraName;

            // On API 19 and below the extra is a ProxyProperties object under "proxy"; on later
            // versions it is a ProxyInfo object under the PROXY_INFO key.
            if (Build.VERSION.SDK_INT <= 19)
            {
                className = "android.net.ProxyProperties";
                extraName = "proxy";
            }
            else
            {
                className = "android.net.ProxyInfo";
                extraName = "android.intent.extra.PROXY_INFO";
            }

            Object proxy = intent.getExtras().get(extraName);
            if (proxy == null)
            {
                return null;
            }
            Class<?> proxyInfoClass = Class.forName(className);

            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones.
            Method getHostMethod = proxyInfoClass.getDeclaredMethod("getHost");
            Method getPortMethod = proxyInfoClass.getDeclaredMethod("getPort");
            String host = (String) getHostMethod.invoke(proxy);
            int port = (Integer) getPortMethod.invoke(proxy);
            return new ProxyEndpoint(host, port);
        }
        catch(ClassNotFoundException e)
        {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + e);
        }
        catch (NoSuchMethodException e)
        {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + e);
        }
        catch (IllegalAccessException e)
        {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + e);
        }
        catch (InvocationTargetException e)
        {
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + e);
        }
        catch (NullPointerException e)
        {
            // This also covers an intent with no extras bundle and a null port that fails to
            // unbox.
            Log.e("ProxyReceiver", "Using no proxy configuration due to exception:" + e);
        }
        return null;
    }

    private void applyProxy(ProxyEndpoint proxyEndpoint)
    {
        // A missing endpoint, a port of 0 or an empty host all clear the proxy by passing null.
        if (proxyEndpoint == null
                || proxyEndpoint.port == 0
                || TextUtils.isEmpty(proxyEndpoint.host))
        {
            ProxyConfigurator.setProxy(null);
        }
        else
        {
            Proxy proxy = new Proxy(
                    Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved(proxyEndpoint.host, proxyEndpoint.port));
            ProxyConfigurator.setProxy(proxy);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("android.intent.action.PROXY_CHANGE"))
        {
            ProxyEndpoint proxyEndpoint = getProxyFromIntent(intent);
            applyProxy(proxyEndpoint);
        }
    }
}
