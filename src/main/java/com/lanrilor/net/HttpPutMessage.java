/*
 * Abstract subclass of the POST message that passes a null URL to its parent constructor.
 */
package com.lanrilor.net;

public abstract class HttpPutMessage
        extends HttpPostMessage
{
    protected HttpPutMessage()
    {
        super(null);
    }
}
