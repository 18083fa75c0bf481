/*
 * Abstract message reusing HttpGetMessage behaviour, built with null post key data.
 */
package com.lanrilor.net;

public abstract class HttpDeleteMessage
    extends HttpGetMessage
{

    protected HttpDeleteMessage()
    {
        super(null);
    }
}
