/*
 * Process-wide static store for the server, credential and status values that the certificate
 * request reads. Setters write the package-visible static fields, and getters return them as
 * stored; nothing is written to storage. getLanriLorServerConnection and
 * setLanriLorServerConnection translate between these fields and an HttpServerConnection, with the
 * port held as a string. The host must be set, through setAwHost or setLanriLorServerConnection,
 * before getLanriLorServerConnection is called, because that method trims it.
 */
package com.lanrilor.gateway.cert;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpServerConnection;

public class MagCertConfiguration
{
    static String authorizationToken;

    static String awHost;
    static boolean useSsl;

    static String certUserName;

    /**
     * Kept as text; parsePort turns it into a number and falls back to 80.
     */
    static String awport;
    static String serverUrl;
    static String groupId;
    static String keyStorePass;
    static boolean clientCertRetrieved;

    /**
     * The three previous values are only stored and returned by this class.
     */
    static String previousServerURL;
    static String previousUsername;
    static String previousGroupID;

    static boolean ignoreSslErrors;

    /**
     * Returns the trimmed string as an int, or defaultPort when the string is null or is not a
     * valid integer; for example, " 8443 " gives 8443, and "abc" gives 80 when 80 is passed.
     */
    private static int parsePort(String portStr, int defaultPort)
    {
        if(portStr != null)
        {
            try
            {
                defaultPort = Integer.parseInt(portStr.trim());
            }
            catch(NumberFormatException ignored)
            {
            }
        }

        return defaultPort;
    }

    public static HttpServerConnection getLanriLorServerConnection()
    {
        final HttpServerConnection con = new HttpServerConnection();

        final String host = awHost.trim();

        // Port 80 is used whenever awport is null or unparsable, whatever the scheme; with awport
        // "8443" and useSsl true, the result is https on port 8443.
        final int port = parsePort(awport, 80);

        final boolean ssl = useSsl;

        // Each call returns a new connection object, so callers may change it without touching
        // these fields.
        con.setIgnoreSslErrors(ignoreSslErrors);
        con.setHost(host);
        con.setPort(port);
        con.setScheme(ssl ? "https" : "http");

        return con;
    }

    public static String getAuthorizationToken()
    {
        return authorizationToken;
    }

    public static String getAwport()
    {
        return awport;
    }

    public static String getCERTUserName()
    {
        return certUserName;
    }

    public static String getGroupID()
    {
        return groupId;
    }

    public static String getKeyStorePass()
    {
        return keyStorePass;
    }

    public static String getPreviousGroupID()
    {
        return previousGroupID;
    }

    public static String getPreviousServerURL()
    {
        return previousServerURL;
    }

    public static String getPreviousUsername()
    {
        return previousUsername;
    }

    public static String getServerUrl()
    {
        return serverUrl;
    }

    public static boolean isClientCertRetrieved()
    {
        return clientCertRetrieved;
    }

    public static boolean isIgnoreSslErrors()
    {
        return ignoreSslErrors;
    }

    public static boolean isUseSsl()
    {
        return useSsl;
    }

    public static void setLanriLorServerConnection(final HttpServerConnection con)
    {
        // Both the connection and its host pass through Preconditions.requireNonNull before any
        // field is written.
        Preconditions.requireNonNull(con);
        Preconditions.requireNonNull((Object) con.getHost());

        awHost = con.getHost().trim();
        // Stored as text, so port 443 becomes "443", which parsePort reads back as 443.
        awport = String.valueOf(con.getPort());

        useSsl = con.isUsingSsl();

        ignoreSslErrors = con.getIgnoreSslErrors();
    }

    public static void setAuthorizationToken(String authorizationToken)
    {
        MagCertConfiguration.authorizationToken = authorizationToken;
    }

    public static void setAwHost(String awHost)
    {
        MagCertConfiguration.awHost = awHost;
    }

    public static void setAwport(String awport)
    {
        MagCertConfiguration.awport = awport;
    }

    public static void setCERTPass(final String pass)
    {
        // The password given to setCERTPass is the value that getKeyStorePass returns.
        keyStorePass = pass;
    }

    public static void setCERTUserName(String userName)
    {
        certUserName = userName;
    }

    public static void setClientCertRetrieved(boolean clientCertRetrieved)
    {
        MagCertConfiguration.clientCertRetrieved = clientCertRetrieved;
    }

    public static void setGroupId(String groupId)
    {
        MagCertConfiguration.groupId = groupId;
    }

    public static void setIgnoreSslErrors(boolean ignoreSslErrors)
    {
        MagCertConfiguration.ignoreSslErrors = ignoreSslErrors;
    }

    public static void setPreviousGroupID(String previousGroupID)
    {
        MagCertConfiguration.previousGroupID = previousGroupID;
    }

    public static void setPreviousServerURL(String previousServerURL)
    {
        MagCertConfiguration.previousServerURL = previousServerURL;
    }

    public static void setPreviousUsername(String previousUsername)
    {
        MagCertConfiguration.previousUsername = previousUsername;
    }

    public static void setServerUrl(String serverUrl)
    {
        MagCertConfiguration.serverUrl = serverUrl;
    }

    public static void setUseSsl(boolean useSsl)
    {
        MagCertConfiguration.useSsl = useSsl;
    }
}
