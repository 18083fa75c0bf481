package com.lanrilor.net;

import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Holds the device's HTTP proxy for the messages. ProxyChangeReceiver sets it when the system proxy
 * changes; until then the proxy comes from the http.proxyHost / http.proxyPort system properties.
 */
public class ProxyConfigurator
{
    private static Proxy proxy;

    public static synchronized void setProxy(Proxy value)
    {
        proxy = value;
    }

    /**
     * @return the current HTTP proxy, or null for a direct connection
     */
    public static synchronized Proxy readSystemProxy()
    {
        if (proxy != null)
        {
            return proxy;
        }
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port))
        {
            return null;
        }
        try
        {
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port)));
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /**
     * Resolves the host of a proxy given by name. A null or direct proxy gives null, meaning a
     * direct connection.
     */
    public static Proxy resolveProxy(Proxy value)
    {
        if (value == null || value.type() == Proxy.Type.DIRECT || !(value.address() instanceof InetSocketAddress))
        {
            return null;
        }
        InetSocketAddress address = (InetSocketAddress) value.address();
        if (address.isUnresolved())
        {
            return new Proxy(value.type(), new InetSocketAddress(address.getHostString(), address.getPort()));
        }
        return value;
    }
}
