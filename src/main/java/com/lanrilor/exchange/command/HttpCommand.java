/*
 * Abstract base for the commands here: subclasses supply buildRequest and parseResponse and fill
 * queryString and broadcastAction. The getters expose these alongside a default timeout and a
 * fixed WBXML content type.
 */
package com.lanrilor.exchange.command;

import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;

public abstract class HttpCommand implements Serializable
{

    private static final long serialVersionUID = 1L;
    private static final String TAG = HttpCommand.class.getSimpleName();

    protected String queryString;
    /**
     * Default for both subclasses shown; neither changes it.
     */
    protected int timeout = 30000;
    protected Method method = Method.POST;
    protected String broadcastAction;

    public abstract Serializable parseResponse(InputStream is) throws ParseException;

    public abstract byte[] buildRequest();

    public int getTimeout()
    {
        return timeout;
    }

    public String getQueryString()
    {
        return queryString;
    }

    public String getContentType()
    {
        return "application/vnd.ms-sync.wbxml";
    }

    public String getBroadcastAction()
    {
        return broadcastAction;
    }

    public static enum Method
    {
        GET, POST, OPTIONS;
    }

}
