/*
 * Abstract GET message that is never an ad-server request. Before signing, its whole post-data
 * stream is read into a byte array and given to the HMAC header as its payload, so the body hash
 * covers those bytes.
 */
package com.lanrilor.net;

import com.lanrilor.util.Logger;
import com.google.common.io.ByteStreams;

import java.io.IOException;

public abstract class HttpGetMessage extends BaseMessage {

    public HttpGetMessage(String postKeyData) {
        super(postKeyData);
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    public boolean isAdServerRequest() {
        return false;
    }

    @Override
    protected void setHMACRequestBody()
    {
        try {
            this.mHMACHeader.setPayload(ByteStreams.toByteArray(getPostDataInput()));
        } catch (IOException e) {
            // On a read failure the header payload is left unchanged and the exception is only
            // logged.
            Logger.e("IO Exception while reading the post data Input stream");
        }
    }
}
