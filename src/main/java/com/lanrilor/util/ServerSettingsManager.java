/*
 * Builds connection settings for the SDK's server and secure channel from values kept in the SDK's
 * SecurePreferences under keys such as host, userAgent, secure_channel_url, security_level,
 * identity_cert, identity_pk and server_cert. getSecureChannel is the main entry: under a
 * class-wide lock it either rebuilds a SecureChannelConfig from saved values or creates a fresh
 * one through SecureChannelSetup and persists it. Stored certificate paths that no longer exist
 * are retried by file name in the app's files directory, and the server certificate path is cached
 * in a static field shared by all instances.
 */
package com.lanrilor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecureChannelSetup;
import com.lanrilor.net.securechannel.SecurityLevel;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Manager to handle common server setting operations.
 */
public class ServerSettingsManager
{
    private static final String logTag = ServerSettingsManager.class.getSimpleName();
    //caches the server cert location.
    private static String cachedServerCertPath;

    /**
     * ServerSettingsManager instantiation.
     */
    public ServerSettingsManager()
    {
    }

    /**
     * Returns certPath unchanged unless that file is missing and a file with the same name exists
     * in the context's files directory; for example a missing a/b/server.pem becomes server.pem
     * inside getFilesDir() when that file exists. A null context or empty path skips the check.
     */
    private String resolveCertPath(Context context, String certPath)
    {
        if (context != null && !TextUtils.isEmpty(certPath))
        {
            File certFile = new File(certPath);

            if (!certFile.exists())
            {
                File fallbackCertFile = new File(context.getFilesDir(), certFile.getName());
                if (fallbackCertFile.exists())
                {
                    certPath = fallbackCertFile.getAbsolutePath();
                }
            }
        }

        return certPath;
    }

    /**
     * Returns null unless both identity_cert and identity_pk are stored; each path is resolved on
     * its own, so one may move to the files directory while the other keeps its stored value.
     */
    private IdentityCredentials loadIdentityCredentials(Context context)
    {
        IdentityCredentials idCreds = null;

        SecurePreferences preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String identityCert = preferences.getString("identity_cert", null);
        String identityPk = preferences.getString("identity_pk", null);

        if (identityCert != null && identityPk != null)
        {
            identityCert = resolveCertPath(context, identityCert);
            identityPk = resolveCertPath(context, identityPk);

            idCreds = new IdentityCredentials(identityCert, identityPk);
        }

        return idCreds;
    }

    private String getOrLoadServerCertPath(Context context)
    {
        // The cache is filled once and kept until saveServerCert replaces it; a missing stored
        // value leaves it null, so the next call reads preferences again. A null context, as from
        // getServerCertPath, caches the path without the files-directory fallback.
        if (cachedServerCertPath == null)
        {
            SecurePreferences preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            String serverCert = preferences.getString("server_cert", null);

            cachedServerCertPath = resolveCertPath(context, serverCert);
        }

        return cachedServerCertPath;
    }

    /**
     * Create a server connection object.
     *
     * @return server connection object based on stored configuration.
     */
    public HttpServerConnection createServerConnection()
    {
        HttpServerConnection conn = new HttpServerConnection();
        String url = getHost().toLowerCase(Locale.ENGLISH);

        if (!(url.startsWith("http") | url.startsWith("https")))
        {
            url = "https://" + url;
        }

        try
        {
            URL aUrl = new URL(url);
            conn.setHost(aUrl.getHost());
            // URL.getPort returns -1 when the url names no port, and that value is passed on as
            // is.
            conn.setPort(aUrl.getPort());
            conn.setScheme(aUrl.getProtocol());
        }
        catch (MalformedURLException e)
        {
            // A string that still cannot be parsed is kept whole as the host, with the default
            // https port 443.
            conn.setHost(url);
            conn.setPort(443);
            conn.setScheme ("https");
        }
        return conn;
    }

    /**
     * Creates the settings required to connect with Secure Channel (proxy) servers.
     *
     * @param context Context
     * @return {@link SecureChannelConfig}
     */
    public SecureChannelConfig createSecureChannelSettings(Context context)
    {
        SecurePreferences preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        // Unlike getUserAgent, which defaults to an empty string, this falls back to "Login".
        String userAgent = preferences.getString ("userAgent", "Login");
        String appId = context.getPackageName();
        String deviceId = LanriLorDevice.getAwDeviceUid(context);

        HttpServerConnection conn = createServerConnection();

        String host = conn.getSchemeHostAndCustomPort();

        return SecureChannelSetup.setup(userAgent, appId, deviceId, host, context.getAssets(), context);
    }

    /**
     * Saves the given identity credentials to the secure preferences
     * @param idCreds Identity credentials for RSA auth
     */
    public void saveIdentityCredentials(IdentityCredentials idCreds)
    {
        // The checks come before the editor is opened, so both keys are written together in one
        // commit.
        Preconditions.requireNonNull(idCreds);
        Preconditions.requireNonNull(idCreds.certificate);
        Preconditions.requireNonNull(idCreds.privateKey);

        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SecurePreferences preferences = sdkContext.getSDKSecurePreferences();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("identity_cert", idCreds.certificate);
        editor.putString("identity_pk", idCreds.privateKey);

        editor.commit();
    }

    /**
     * Saves the given server certificate location to the secure preferences
     * @param path Server cert location
     */
    public void saveServerCert (String path)
    {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SecurePreferences preferences = sdkContext.getSDKSecurePreferences();
        Preconditions.requireNonNull(path);
        preferences.edit().putString("server_cert", path).commit();
        // The cache is updated after the commit so getServerCertPath returns the new path at once,
        // without re-reading or resolving it.
        cachedServerCertPath = path;
    }

    /**
     * Gets the secure channel configuration.
     *
     * @param context Context
     */
     public SecureChannelConfig getSecureChannel(Context context)
     {
        // Locks on the class so concurrent callers, across all instances, cannot interleave the
        // read, compare and write of the saved channel settings.
        synchronized (ServerSettingsManager.class)
        {
            SecurePreferences prefs = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            SecureChannelConfig scs;

            String currentHost = prefs.getString ("host", "");
            String savedChannelUrl = prefs.getString("secure_channel_url", "");
            String previousHost = prefs.getString("prevServerURL", "");

            // Saved settings are reused only when a channel url is stored, the host matches the
            // host saved with it ignoring case, and a server cert path is known. getServerCertPath
            // runs first with no context, so an empty cache is filled with the unresolved stored
            // path, which the getOrLoadServerCertPath(context) call below then returns.
            if (!TextUtils.isEmpty(savedChannelUrl) && previousHost.equalsIgnoreCase(currentHost) && !TextUtils.isEmpty(getServerCertPath()))
            {
                Logger.d(logTag, "secure channel old settings");

                // The reused config gets an empty host, setConfigTypeId is not called on this
                // branch, and the stored security_level int defaults to 0.
                scs = new SecureChannelConfig(
                        getUserAgent(),
                        context.getPackageName(),
                        LanriLorDevice.getAwDeviceUid(context),
                        "",
                        savedChannelUrl,
                        SecurityLevel.fromInt(prefs.getInt("security_level", 0)),
                        loadIdentityCredentials(context),
                        getOrLoadServerCertPath(context));
            }
            else
            {
                Logger.d(logTag, "secure channel new settings");

                scs = createSecureChannelSettings(context);

                // An invalid config is returned without being saved, so the next call takes this
                // branch again.
                if (scs.isValid())
                {
                    SharedPreferences.Editor editor = prefs.edit();

                    //Save the new values to shared preference
                    editor.putString("prevServerURL", currentHost);
                    editor.putString("secure_channel_url", scs.getServerUrl());

                    Logger.d(logTag, "secure channel url:" + prefs.getString("secure_channel_url", ""));

                    // This commit covers prevServerURL, secure_channel_url and security_level; the
                    // two save calls below each commit their own keys afterward.
                    editor.putInt("security_level", SecurityLevel.toInt(scs.getSecurityLevel())).commit();
                    //Save identity credentials in shared preferences
                    saveIdentityCredentials(scs.getCertPaths());
                    // Save server cert path in shared preferences
                    saveServerCert(scs.getKeyPath());

                    // Only freshly created, valid configs get type id "9".
                    scs.setConfigTypeId("9");
                }
            }

            return scs;
        }
    }

    /**
     * Gets the host configuration.
     *
     * @return host string from shared preference.
     */
    public String getHost()
    {
        SecurePreferences prefs = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        return prefs.getString("host","");
    }

    /**
     * Get the user agent string.
     * @return user agent.
     */
    public String getUserAgent()
    {
        SecurePreferences prefs = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        return prefs.getString("userAgent", "");
    }

    /**
     *
     * @return server certificate path.
     */
    public String getServerCertPath()
    {
        // Passes no context, so a value cached by this call never had the files-directory fallback
        // applied.
        return getOrLoadServerCertPath(null);
    }

    /**
     * Clear configuration for secure channel url.
     */
    public void clearSecureChannelUrl()
    {
        // Emptying the url makes the next getSecureChannel build new settings; prevServerURL and
        // the certificate paths stay stored.
        SecurePreferences prefs = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("secure_channel_url", "");
        editor.putInt("security_level", SecurityLevel.toInt(SecurityLevel.UNKNOWN)).commit();
    }

}
