package com.lanrilor.net;

import com.lanrilor.util.Logger;
import com.google.common.io.ByteStreams;

import java.io.IOException;

/**
 * We call this abstract since we do not know what to do with the response
 * and or how to process the request. We also do not know the request URI.
 *
 */
public abstract class HttpPostMessage
        extends BaseMessage
{
    public HttpPostMessage(final String specificUrl)
    {
        super(specificUrl);
    }

    /**
     * Data for the request. This is abstract so that subclasses can return data from a file, from a generated
     * string, or any other source.
     * @return the request body
     */
    @Override
    @Deprecated
    public abstract byte[] getPostData();

    /**
     * Returns the content type for the post request
     *
     * @return - Type of the content
     */
    @Override
    public abstract String getContentType();

    @Override
    protected String getRequestMethod()
    {
        return "POST";
    }

    /**
     * Implements isAdServerRequest. @see BaseMessage
     * @return Returns false, since BaseMessage need not have this functionality, unless overridden.
     */
    @Override
    public boolean isAdServerRequest()
    {
        return false;
    }

    /**
     * For HTTP Post calls, create HMAC header to include the Payload
     */
    @Override
    protected void setHMACRequestBody()
    {
        try
        {
            mHMACHeader.setPayloadWithType(ByteStreams.toByteArray(getPostDataInput()), getContentType());
        }
        catch (IOException e)
        {
            Logger.e("IO Exception while reading the post data Input stream");
        }
    }
}
