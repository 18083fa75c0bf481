/*
 * HTTP GET for one branding image, sent conditionally when an ETag is known. getCustomHttpHeaders
 * adds If-None-Match with that ETag. translateServerResponse decodes the body into a bitmap and
 * replaces the ETag with the response's first ETag header. getResult pairs them for
 * ImageFetchTask.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDownloadMessage extends HttpGetMessage
{

    private Bitmap bitmap;
    private String url;
    private String etag;

    public ImageDownloadMessage(String url, String etag)
    {
        super("");
        // The URL must be non-empty; ImageFetchTask builds this message only after checking that.
        Preconditions.requireNonEmpty(url);
        this.url = url;
        this.etag = etag;
    }

    public Pair<Bitmap, String> getResult()
    {
        // Until a response body is translated, this holds a null bitmap and the ETag given to the
        // constructor.
        return Pair.create(bitmap, etag);
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders()
    {
        Map<String, String> customHeaders;

        // With no ETag, the base class headers are used unchanged.
        if(!TextUtils.isEmpty(etag))
        {
            customHeaders = new HashMap<>(1);
            customHeaders.put("If-None-Match", etag);
        }
        else
        {
            //use the base implementation
            customHeaders = super.getCustomHttpHeaders();
        }

        return customHeaders;
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        return HttpServerConnection.parse(url, false);
    }

    @Override
    protected void translateServerResponse(InputStream is)
    {
        // decodeStream returns null when the body is not a decodable image, and the caller then
        // writes no cache file.
        bitmap = BitmapFactory.decodeStream(is);
        List<String> etagList = getHeaderValue("ETag");
        // A response without an ETag header gives "", which storeValue ignores, so the previous
        // ETag stays.
        etag = etagList.size() > 0 ? etagList.get(0) : "";
    }
}
