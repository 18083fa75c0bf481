/*
 * Parses a server address string into a connection that always uses https, holding scheme, host,
 * port, app path and query parameters, and renders it back as a URL. parse runs the parsed Uri
 * through setScheme, which forces https and a default port of 443, and then replaces the port only
 * when the input names one. Query parameters live in one map shared by the add, set, remove and
 * toString methods, with values stored already URL-encoded.
 */
package com.lanrilor.net;

import android.net.Uri;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.logging.VerboseLogging;
import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * UriBased connection.
 */
public class HttpServerConnection
        extends ServerUrlBase
{
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    /**
     * Keyed by parameter name, so adding a name twice keeps only the last value; the iteration
     * order, and so the order toString writes, is whatever the HashMap yields.
     */
    private final HashMap<String, String> requestParameters = new HashMap<String, String>();

    private boolean ignoreSslErrors;

    public void addRequestParameter(String key, String value)
    {
        requestParameters.put(key,value);
    }

    public void addRequestParameters(Map<String,String> parameters)
    {
        requestParameters.putAll(parameters);
    }

    public boolean getIgnoreSslErrors()
    {
        boolean pinned = CertPinningManager.getInstance().isPinned();
        return VerboseLogging.isEnabled() && !pinned;
    }

    /**
     * Returns the live map, so a caller that modifies it changes this connection's parameters.
     */
    public HashMap<String, String> getRequestParameters()
    {
        return requestParameters;
    }

    @Deprecated
    public String getSchemeAndHost()
    {
        return getScheme() + "://" + getHost();
    }

    public String getSchemeHostAndCustomPort()
    {
        String url = getScheme() + "://" + getHost();
        int port = getPort();

        //port was explicitly specified - append the port to url
        if(port != -1 && port != 80 && port != 443)
            url +=  ":" + port;

        return url;
    }

    /**
     * The comparison ignores case, so a scheme of "HTTPS" also counts as SSL.
     */
    public boolean isUsingSsl()
    {
        return getScheme().equalsIgnoreCase(HTTPS_SCHEME);
    }

    public void removeAllRequestParameters()
    {
        requestParameters.clear();
    }

    public void setIgnoreSslErrors(boolean value)
    {
        ignoreSslErrors = value;
    }

    /**
     * Clears first, so the map ends up holding exactly the given entries rather than a merge with
     * earlier ones.
     */
    public void setRequestParameters(HashMap<String,String> parameters)
    {
        requestParameters.clear();
        requestParameters.putAll(parameters);
    }

    /**
     * Only https will be used from here.
     */
    @Override
    public void setScheme(String scheme)
    {
        // The argument must be non-empty, but its value is otherwise unused; the scheme is always
        // set to https.
        Preconditions.requireNonEmpty(scheme);
        super.setScheme(HttpServerConnection.HTTPS_SCHEME);
        // A port that is already set is left alone; only an unset port (-1) is filled in with 443.
        if (this.getPort() == -1)
        {
            this.setPort(443);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(super.toString());

        boolean firstEntry = true;
        // Appends "?" before the first entry and "&" before each later one, and writes values as
        // stored with no further encoding; an empty map adds nothing.
        for(Map.Entry<String, String> set : requestParameters.entrySet())
        {
            if (firstEntry)
            {
                builder.append("?");
                firstEntry = false;
            }
            else
            {
                builder.append("&");
            }

            builder.append(set.getKey());
            builder.append("=");
            builder.append(set.getValue());

        }

        return builder.toString();
    }

    /**
     * Parse through the server URL and create connection information
     *
     * @param input the URL to set the this to
     * @param ignoreSslErrors Whether or not we should ignore SSL errors for this connection
     */
    public static HttpServerConnection parse(String input, boolean ignoreSslErrors)
    {
        Preconditions.requireNonEmpty(input);
        HttpServerConnection connection = new HttpServerConnection();

        // The lowercased, trimmed copy is used only to detect an existing scheme prefix; the
        // original input is what gets parsed.
        String url = input.toLowerCase().trim();

        Uri uri;
        if (url.startsWith(HTTP_SCHEME + "://") || url.startsWith(HTTPS_SCHEME + "://"))
        {
            uri = Uri.parse(input);
        }
        else
        {
            uri = Uri.parse(HTTPS_SCHEME + "://" + input);
        }

        connection.setScheme(uri.getScheme());
        connection.setHost(uri.getHost());

        // Uri.getPort returns -1 when no port is written, so only an explicit port replaces the
        // 443 that setScheme put in place.
        boolean parseWasSuccessful = (uri.getPort() > 0);
        if (parseWasSuccessful && uri.getPort() != connection.getPort())
        {
            connection.setPort(uri.getPort());
        }

        connection.setAppPath(uri.getEncodedPath());

        try
        {
            for (String name : uri.getQueryParameterNames())
            {
                // Uri.getQueryParameter returns the decoded first value for a name, so the value
                // is encoded again here to keep stored values in URL form; for example "a%20b" is
                // stored as "a%20b".
                connection.addRequestParameter(name, Uri.encode(uri.getQueryParameter(name)));
            }
        }
        catch (UnsupportedOperationException ex)
        {
            // Uri throws UnsupportedOperationException for non-hierarchical URIs; the connection
            // is then returned without query parameters.
            Logger.e("UnsupportedOperationException while retrieving query parameters");
        }

        connection.setIgnoreSslErrors(ignoreSslErrors);
        return connection;
    }

}
