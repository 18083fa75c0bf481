package com.lanrilor.net;

/**
 * Contains data about a server connection.
 *
 */
public class ServerUrlBase
{
    /**
     * Scheme for the server connection.
     */
    private String scheme;

    /**
     * Host for the server connection.
     */
    private String host;

    /**
     * Path for the server connection.
     */
    private String path = "";

    /**
     * Port for the server connection.
     */
    private int port = -1;

    /**
     * Sets the port for the server.
     * 
     * @param port
     *            The port for the server connection.
     */
    public final void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Sets the Scheme for the server connection.
     *
     * @param scheme
     */
    public void setScheme(String scheme)
    {
        this.scheme = scheme.replace(":","").replace("/","");
    }

    /**
     * Sets the Path for the server connection.
     *
     * @param path
     */
    public final void setPath(String path)
    {
        if (!path.startsWith("/"))
        {
            this.path = "/" + path;
        }
        else
        {
            this.path = path;
        }
    }

    /**
     * Sets the host for the server connection.
     *
     * @param host
     */
    public final void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Sets the application path (the path after the host) as it is given.
     *
     * @param appPath
     */
    public final void setAppPath(String appPath)
    {
        this.path = appPath;
    }

    /**
     * Accesses the application path.
     *
     * @return The path after the host.
     */
    public final String getAppPath()
    {
        return this.path;
    }

    /**
     * @return host, port (if applicable) and path, without the scheme
     */
    public final String getURLWithoutScheme()
    {
        return getAddress();
    }

    /**
     * Sets the host and port (if applicable) for the server connection.
     * 
     * @param url
     *            The URL.
     */
    public final void setHostAndPort(String url)
    {
        //check to see if the url contains a port. Otherwise we keep the current port
        url = url.replace("/", "");

        if (url.contains(":"))
        {
            String[] split = url.split(":");
            this.host = split[0];
            try
            {
                this.port = Integer.parseInt(split[1]);
            }
            catch (Exception ignored)
            {
                //We couldn't grab a port number from the url. Keep the current port.
            }
        }
        else
        {
            this.host = url;
        }
    }

    /**
     * Accesses the port of the server.
     * 
     * @return The port of the server specified.
     */
    public final int getPort()
    {
        return this.port;
    }

    /**
     * Plugs the host, port, and path together and returns the address
     *
     * @return Returns the full address for the connection
     */
    public final String getAddress()
    {
        StringBuilder address = new StringBuilder();
        address.append(this.host);

        //we only want to use the port if it isn't 443 (https) or 80 (http)
        if (this.port != 443 && this.port != 80)
        {
            address.append(":");
            address.append(String.valueOf(this.port));
        }

        address.append(this.path);

        return address.toString();
    }

    /**
     * Accesses the scheme of the server
     *
     * @return The scheme of the server specified.
     */
    public final String getScheme()
    {
        return this.scheme;
    }

    /**
     * Accesses the host.
     * 
     * @return The host of the server specified.
     */
    public final String getHost()
    {
        return this.host;
    }

    @Override
    public String toString()
    {
        String connection = this.getScheme() + "://" + this.getAddress();
        return connection;
    }
}
