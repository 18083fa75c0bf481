/*
 * Finds a free local port and points the proxy used by web views at a host and port, or clears it.
 * setLocalProxy and removeProxy pick one of five setters by SDK level. At 20 and up, and at 19,
 * the JVM proxy system properties are set or cleared, and every registered receiver whose class
 * name contains ProxyChangeListener is invoked by reflection with a PROXY_CHANGE intent. At 16–18
 * and at 13–15, a ProxyProperties object is passed to the web view's JWebCoreJavaBridge, and below
 * 13 the proxy host field of the webkit request queue is overwritten. Each setter returns false
 * instead of throwing.
 */
package com.lanrilor.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanrilor.core.R;
import com.lanrilor.gateway.clients.AWWebView;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.util.Logger;
import org.apache.http.HttpHost;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Utilities for finding a local port and setting the proxy used by web views.
 */
public class ProxyUtility
{

    /**
     * Private constructor, since the class holds only static methods.
     */
    private ProxyUtility()
    {
    }

    /**
     * Picks random ports between 49152 and 65535 and returns the first available one. If it is unable to locate a
     * free port in 20 tries, it returns -1.
     * @return {@link Integer} the port number
     */
    public static synchronized int getAvailablePort2()
    {
        // Up to 20 random draws are made. If one port fails, by the range check or by a bind
        // error, the failure is logged and the loop moves on to the next draw.
        for (int i = 1; i <= 20; i++)
        {
            // Math.random() is in [0, 1), so 49152 + 16383 * r rounds into 49152..65535. For
            // example, r = 0.5 gives 57343.5, which rounds to 57344. This matches the range
            // isPortAvailable accepts.
            int port = (int) Math.round(49152 + 16383 * Math.random());
            try
            {
                // isPortAvailable either returns true or throws, so a port that is in use arrives
                // here as an IOException rather than as false.
                if (isPortAvailable(port))
                {
                    Logger.debug("Proxy:", "getAvailablePort() - Availble port - " + port);
                    return port;
                }
            }
            catch (IllegalArgumentException exc)
            {
                Logger.error("Proxy:", "getAvailablePort: Got an exception. Ecx: " + exc, exc);
            }
            catch (IOException exc)
            {
                Logger.error("Proxy:", "getAvailablePort: Got an IO exception: Exc: " + exc, exc);
            }
        }
        Logger.warn("Proxy:", "getAvailablePort() - Unable to find an open port");
        // -1 is the failure value. setLocalProxy treats a local port of -1 as having no port and
        // skips every setter.
        return -1;
    }

    /**
     * Reads the value of a field, making it accessible for the read and restoring its accessibility afterwards.
     * @param field the field to read
     * @param instance class instance
     * @return Object
     * @throws IllegalAccessException
     */
    private static Object readField(Field field, Object instance) throws IllegalAccessException
    {
        // The previous flag is saved so the field is left as accessible as it was found.
        // setAccessible(true) is what lets get succeed on a non-public field.
        boolean isAccessible = field.isAccessible();
        field.setAccessible(true);
        // For a static field the instance argument is ignored, which lets setProxyLegacy pass
        // null.
        Object value = field.get(instance);
        field.setAccessible(isAccessible);
        return value;
    }

    /**
     * Disables use of proxy.
     * @param wv the applicable web view
     * @param context the applicable context
     */
    public static void removeProxy(WebView wv, Context context)
    {
        boolean ret;
        // A null host with port 0 requests removal, and each setter turns that into clearing. The
        // 19+ setters clear the four proxy system properties, the WebView setters push a
        // ProxyProperties with a null host, and the legacy setter sets mProxyHost to null. The
        // KitKat branch is given the application context rather than the context passed in.
        if (Build.VERSION.SDK_INT >= 20)
            ret = setProxyLollipop(context, null, 0);
        else if (Build.VERSION.SDK_INT >= 19)
            ret = setProxyKitKat(context.getApplicationContext(), null, 0);
        else if (Build.VERSION.SDK_INT >= 16)
            ret = setProxyWebViewClassic(wv, null, 0, "");
        else if (Build.VERSION.SDK_INT >= 13)
            ret = setProxyWebViewCore(wv, null, 0, "");
        else
            ret = setProxyLegacy(context, null, 0);

        // ret only selects the log line, so a failed removal is not shown to the user, unlike in
        // setLocalProxy.
        if (ret)
            Logger.debug("Proxy:", String.format("Proxy removed successfully.", null, 0));
        else
            Logger.debug("Proxy:", String.format("Removing proxy failed.", null, 0));
    }

    /**
     * Sets the localhost proxy:port in a WebView.
     * @param wv the applicable web view
     * @param context the applicable context
     */

    public static void setLocalProxy(AWWebView wv, Context context)
    {
        Logger.debug("Proxy:", "in setting proxy for webView");
        boolean ret = false;
        GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
        // The port comes from the gateway configuration, not from getAvailablePort2. When it is
        // -1, no setter runs, ret stays false and the failure branch below shows the toast.
        int port = gatewayConfigManager.getLocalPort();
        
        if (port != -1)
        {
            // The same SDK-level ladder as in removeProxy, always pointing at the loopback address
            // 127.0.0.1.
            if (Build.VERSION.SDK_INT >= 20)
                ret = setProxyLollipop(context, "127.0.0.1", port);
            else if (Build.VERSION.SDK_INT >= 19)
                ret = setProxyKitKat(context.getApplicationContext(), "127.0.0.1", port);
            else if (Build.VERSION.SDK_INT >= 16)
                ret = setProxyWebViewClassic(wv, "127.0.0.1", port, "");
            else if (Build.VERSION.SDK_INT >= 13)
                ret = setProxyWebViewCore(wv, "127.0.0.1", port, "");
            else
                ret = setProxyLegacy(context, "127.0.0.1", port);
            
        }

        if (ret)
        {
            Logger.debug("Proxy:", String.format("Local Proxy '%s:%s' set successfully.", "127.0.0.1", port));
        }
        else
        {
            Logger.debug("Proxy:", String.format("Local Proxy '%s:%s' setting failed.", "127.0.0.1", port));
            if (gatewayConfigManager.getProxySetupType() == ProxySetupType.MAG)
            {
                Toast.makeText(
                        context,
                        String.format(context.getString(R.string.local_proxy_setup_failed), "", "",
                                context.getString(R.string.proxy_app_name)),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(
                        context,
                        String.format(context.getString(R.string.local_proxy_setup_failed), "127.0.0.1", port,
                                context.getString(R.string.proxy_app_name)), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static boolean isPortAvailable(int port) throws IOException
    {
        // Only 49152–65535 is accepted. Anything else raises an IllegalArgumentException, which
        // getAvailablePort2 catches separately from bind errors.
        if (port < 49152 || port > 65535)
        {
            throw new IllegalArgumentException("From port number not in valid range: " + port);
        }

        Socket socket = null;
        try
        {
            InetSocketAddress endpoint = new InetSocketAddress("127.0.0.1", port);
            socket = new Socket();
            socket.bind(endpoint);
            return true;
        }
        catch (IOException e)
        {
            Logger.debug("Proxy:", "isPortAvailable: Error binding socket: " + e, e);
            throw e;
        }
        finally
        {
            // socket is null only if the Socket constructor failed. A close error is logged and
            // swallowed so it does not replace the result or the bind exception.
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    Logger.error("Proxy:", "isPortAvailable: Error closing socket: " + e, e);
                }
            }
        }
    }

    /**
     * Set proxy for android OS 5.0 and above.
     * @param context the applicable context
     * @param proxyHost the host for the proxy
     * @param proxyPort the port for the proxy
     */
    @SuppressLint("NewApi")
    private static boolean setProxyLollipop(Context context, String proxyHost, int proxyPort)
    {
        Logger.info("Proxy:", String.format("Setting proxy (%s, %s) with >= 5.0 API.", proxyHost, proxyPort));
        // A null host or a port of 0 clears the HTTP and HTTPS proxy properties for the whole
        // process. Otherwise both schemes get the same host and port. These properties stay
        // changed even if the reflection below fails.
        if (proxyHost == null || proxyPort == 0)
        {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        else
        {
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", String.valueOf(proxyPort));
            System.setProperty("https.proxyHost", proxyHost);
            System.setProperty("https.proxyPort", String.valueOf(proxyPort));
        }

        boolean result = true;
        try
        {
            // Walks from Application.mLoadedApk to LoadedApk.mReceivers. mReceivers is an ArrayMap
            // whose values are ArrayMaps keyed by receiver objects. Any receiver whose class name
            // contains ProxyChangeListener gets onReceive called directly, with a PROXY_CHANGE
            // intent and no extras, as if the broadcast had been delivered.
            Context applicationContext = context.getApplicationContext();
            Class<?> applicationClass = Class.forName("android.app.Application");
            Field mLoadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mloadedApk = mLoadedApkField.get(applicationContext);
            Class<?> loadedApkClass = Class.forName("android.app.LoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) mReceiversField.get(mloadedApk);
            for (Object receiverMap : receivers.values())
            {
                for (Object receiver : ((ArrayMap<?, ?>) receiverMap).keySet())
                {
                    Class<?> clazz = receiver.getClass();
                    if (clazz.getName().contains("ProxyChangeListener"))
                    {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        onReceiveMethod.invoke(receiver, applicationContext, intent);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any reflection, cast or invocation error yields false. Receivers already invoked
            // before the error are not undone.
            result = false;
            Logger.error("Proxy:", "Exception while setting Proxy for Lollipop Device", e);
        }
        return result;
    }

    /**
     * Setting proxy for android OS >= 4.1
     */
    private static boolean setProxyWebViewClassic(WebView wv, String proxyHost, int proxyPort, String proxyUserInfo)
    {
        Logger.info("Proxy:", String.format("Setting proxy (%s, %s) with >= 4.1 API.", proxyHost, proxyPort));
        try
        {
            // Follows WebViewClassic.fromWebView(wv) to its mWebViewCore, then to mBrowserFrame,
            // then to sJavaBridge. It then hands that bridge a new ProxyProperties(host, port,
            // userInfo) through updateProxy. A null host, as removeProxy passes, is handed on
            // unchanged.
            Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
            Class<?> webViewClass = Class.forName("android.webkit.WebView");
            Method fromWebViewMethod = webViewClassicClass.getDeclaredMethod("fromWebView", webViewClass);

            Object mClassic = fromWebViewMethod.invoke(null, wv);

            Field mWebViewCoreField = webViewClassicClass.getDeclaredField("mWebViewCore");

            Object mWebViewCore = readField(mWebViewCoreField, mClassic);
            Class<?> webViewCoreClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");

            Object mBrowserFrame = readField(mBrowserFrameField, mWebViewCore);

            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");

            Object sJavaBridge = readField(sJavaBridgeField, mBrowserFrame);

            Class<?> ProxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Constructor<?> ProxyPropertiesConstructor = ProxyPropertiesClass.getConstructor(String.class, int.class,
                            String.class);

            Class<?> javaBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = javaBridgeClass.getDeclaredMethod("updateProxy", ProxyPropertiesClass);

            updateProxyMethod
                    .invoke(sJavaBridge, ProxyPropertiesConstructor.newInstance(proxyHost, proxyPort, proxyUserInfo));
        }
        catch (Exception e)
        {
            Logger.warn("Proxy:", String.format("Setting proxy (%s, %s) with >= 4.1 API failed with error: %s", proxyHost,
                            proxyPort, e.getMessage()));
            // Every error in the reflection chain becomes false, with its message logged. No
            // system properties are touched on this path.
            return false;
        }
        Logger.debug("Proxy:", String.format("Setting proxy (%s, %s) with >= 4.1 API successful!", proxyHost, proxyPort));
        return true;
    }

    /**
     * Setting proxy for android OS 4.4
     * @param context the application context
     * @param proxyHost the application proxy host id
     * @param proxyPort the application proxy port
     * @return true or false if able to set the proxy
     */
    @SuppressLint("NewApi")
    private static boolean setProxyKitKat(Context context, String proxyHost, int proxyPort)
    {
        Logger.info("Proxy:", String.format("Setting proxy (%s, %s) with >= 4.4 API.", proxyHost, proxyPort));
        // The properties are handled as in setProxyLollipop. They are set or cleared before any
        // check, so they stay changed when this method later returns false.
        if (proxyHost == null || proxyPort == 0)
        {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        else
        {
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", String.valueOf(proxyPort));
            System.setProperty("https.proxyHost", proxyHost);
            System.setProperty("https.proxyPort", String.valueOf(proxyPort));
        }

        GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
        if (gatewayConfigManager == null)
        {
            String message = String
                    .format("Setting proxy (%s, %s) with >= 4.4 API failed with error: GatewayManager not initialized.",
                            proxyHost, proxyPort);
            Logger.warn("Proxy:", message);
            return false;
        }

        // The class that mLoadedApk is looked up on is named by the application info of the
        // gateway's context, while the field value is read from the context argument. If the
        // application info names no class, className is null and Class.forName throws, which ends
        // in false below.
        Context appContext = gatewayConfigManager.getContext();
        final String proxySetup = appContext.getApplicationInfo().className;

        try
        {
            Logger.debug("Proxy:", "ProxySetup: " + proxySetup);
            Class<?> clazz = Class.forName(proxySetup);
            // setting access permission for mLoadedApk field
            Field mLoadedApkField = clazz.getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mloadedApk = mLoadedApkField.get(context);

            // setting access permission for mReceivers field
            Class<?> loadedApkClass = Class.forName("android.app.LoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);

            ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) mReceiversField.get(mloadedApk);
            for (Object receiverMap : receivers.values())
            {
                for (Object receiver : ((ArrayMap<?, ?>) receiverMap).keySet())
                {
                    Class<?> receiverClazz = receiver.getClass();
                    if (receiverClazz.getName().contains("ProxyChangeListener"))
                    {
                        Method onReceiveMethod = receiverClazz.getDeclaredMethod("onReceive", Context.class,
                                        Intent.class);

                        // Unlike the Lollipop path, the intent carries a ProxyProperties under the
                        // extra "proxy", built with null user info and cast to Parcelable for
                        // putExtra.
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        // creating object  of class android.net.ProxyProperties
                        Class<?> proxyPropertyClass = Class.forName("android.net.ProxyProperties");
                        Constructor<?> constructor = proxyPropertyClass.getConstructor(String.class, int.class,
                                        String.class);
                        constructor.setAccessible(true);
                        intent.putExtra("proxy", (Parcelable) constructor.newInstance(proxyHost, proxyPort, null));

                        // Receivers are invoked with the context argument, which both callers pass
                        // as the application context.
                        onReceiveMethod.invoke(receiver, context, intent);
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Any failure, including a missing field, a null map or an invocation error, is logged
            // with its message and returns false.
            String message = String.format("Setting proxy (%s, %s) with >= 4.4 API failed with error: %s", proxyHost,
                            proxyPort, e.getMessage());
            Logger.warn("Proxy:", message);
            return false;
        }

        Logger.debug("Proxy:", String.format("Setting proxy (%s, %s) with >= 4.4 API successful!", proxyHost, proxyPort));
        return true;
    }

    /**
     * Setting proxy for android OS >= 3.2
     */
    private static boolean setProxyWebViewCore(WebView wv, String proxyHost, int proxyPort, String proxyUserInfo)
    {
        Logger.info("Proxy:", String.format("Setting proxy (%s, %s) with >= 3.2 API.", proxyHost, proxyPort));
        try
        {
            // The same bridge update as setProxyWebViewClassic, but the chain starts at
            // WebView.mWebViewCore directly, with no WebViewClassic step.
            Class<?> javaBridge = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class<?> proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Method updateProxyMethod = javaBridge.getDeclaredMethod("updateProxy", proxyPropertiesClass);

            Field webViewCoreField = Class.forName("android.webkit.WebView").getDeclaredField("mWebViewCore");
            Object webViewCoreObj = readField(webViewCoreField, wv);

            Field browserFrameField = Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame");
            Object browserFrameObj = readField(browserFrameField, webViewCoreObj);

            Field sJavaBridgeField = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge");
            Object sJavaBridge = readField(sJavaBridgeField, browserFrameObj);

            Constructor<?> constructor = proxyPropertiesClass.getConstructor(String.class, int.class, String.class);
            Object proxyProperties = constructor.newInstance(proxyHost, proxyPort, proxyUserInfo);

            updateProxyMethod.invoke(sJavaBridge, proxyProperties);
        }
        catch (Exception e)
        {
            Logger.warn("Proxy:", String.format("Setting proxy (%s, %s) with >= 3.2 API failed with error: %s", proxyHost,
                            proxyPort, e.getMessage()));
            return false;
        }
        Logger.info("Proxy:", String.format("Setting proxy (%s, %s) with >= 3.2 API successful!", proxyHost, proxyPort));
        return true;
    }

    /**
     * Setting proxy for android OS < 3.2
     */
    private static boolean setProxyLegacy(Context context, String proxyHost, int proxyPort)
    {
        Logger.info("Proxy:", String.format("Setting proxy (%s, %s) with < 3.2 API.", proxyHost, proxyPort));
        Object network;
        Class<?> networkClass;
        try
        {
            // Uses the static Network.sNetwork instance, creating it through
            // Network.getInstance(context) when it is still null.
            networkClass = Class.forName("android.webkit.Network");
            Field sNetwork = networkClass.getDeclaredField("sNetwork");
            network = readField(sNetwork, null);

            if (network == null)
            {
                Method getInstance = networkClass.getDeclaredMethod("getInstance",
                                Class.forName("android.content.Context"));
                network = getInstance.invoke(networkClass, context);
            }
        }
        catch (Exception e)
        {
            Logger.warn("Proxy:", "Setting proxy with <3.2 API failed with error: " + e.getMessage());
            return false;
        }

        // getInstance can still yield null, which is treated as failure.
        if (network == null)
        {
            Logger.warn("Proxy:", "Setting proxy with <3.2 API failed with error: Error getting network : " + network);
            return false;
        }

        Object requestQueueObject = null;
        try
        {
            Field mRequestQueueField = networkClass.getDeclaredField("mRequestQueue");

            requestQueueObject = readField(mRequestQueueField, network);
        }
        catch (Exception e)
        {
            Logger.warn("Proxy:", "Setting proxy with <3.2 API failed with error: Error getting RequestQueue");
            return false;
        }

        // A null request queue is a failure, because there is no object to write mProxyHost into.
        if (requestQueueObject == null)
        {
            Logger.warn("Proxy:", "Request queue is null");
            return false;
        }

        Field mProxyHostField = null;
        try
        {
            Class<?> requestQClass = Class.forName("android.net.http.RequestQueue");
            mProxyHostField = requestQClass.getDeclaredField("mProxyHost");
        }
        catch (Exception e)
        {
            Logger.warn("Proxy:", "Setting proxy with <3.2 API failed with error: Error getting mProxyHost");
            return false;
        }
        // The original accessibility flag is restored in finally, whether the set succeeds or
        // throws.
        boolean temp = mProxyHostField.isAccessible();
        try
        {
            mProxyHostField.setAccessible(true);
            if (proxyHost == null)
            {
                mProxyHostField.set(requestQueueObject, null);
            }
            else
            {
                HttpHost httpHost = new HttpHost(proxyHost, proxyPort);
                mProxyHostField.set(requestQueueObject, httpHost);
            }
        }
        catch (Exception e)
        {
            Logger.warn("Proxy:", "Setting proxy with <3.2 API failed with error: Error setting mProxyHost");
            return false;
        }
        finally
        {
            mProxyHostField.setAccessible(temp);
        }
        Logger.debug("Proxy:", String.format("Setting proxy (%s, %s) with < 3.2 API successful!", proxyHost, proxyPort));
        return true;
    }

}
