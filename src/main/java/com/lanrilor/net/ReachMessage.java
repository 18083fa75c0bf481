/*
 * GET message whose connection is parsed from its stored server URL on each call, without ignoring
 * SSL errors.
 */
package com.lanrilor.net;

public class ReachMessage extends HttpGetMessage
{
    private String serverUrl;

    protected ReachMessage()
    {
        super(null);
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        return HttpServerConnection.parse(serverUrl, false);
    }
}
