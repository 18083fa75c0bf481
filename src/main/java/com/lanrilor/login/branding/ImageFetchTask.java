/*
 * Produces a branding bitmap and its ETag as a Pair, running as a Callable on the branding queue.
 * An existing cache file is decoded unless a refresh is forced. Otherwise, when a URL is set, the
 * image is downloaded through ImageDownloadMessage and, if it decodes, saved to the cache file as
 * PNG.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;

class ImageFetchTask implements Callable
{
    private boolean forceRefresh;
    private String filePath;
    private String url;
    private String etag;

    public ImageFetchTask(String url, String filePath, String etag, boolean forceRefresh)
    {
        this.forceRefresh = forceRefresh;
        this.filePath = filePath;
        this.url = url;
        this.etag = etag;
    }

    public Pair<Bitmap, String> fetchImage() throws IOException
    {
        // Default when there is no usable cache file and no URL: a null bitmap and an empty ETag.
        Pair<Bitmap, String> bitmapResult = Pair.create(null, "");
        File file = new File(filePath);
        // A forced refresh skips this branch even when the file exists, and so always goes to the
        // network if a URL is set.
        if(file.exists() && !forceRefresh)
        {
            // Cache hits carry an empty ETag, so the stored ETag is kept; decodeFile gives null if
            // the file cannot be decoded.
            Bitmap decodedBitmap = BitmapFactory.decodeFile(file.getPath());
            bitmapResult = Pair.create(decodedBitmap, "");
        }
        else if(!TextUtils.isEmpty(url))
        {
            ImageDownloadMessage message = new ImageDownloadMessage(url, etag);
            // Runs the request on the calling thread, which is the branding queue thread.
            message.send();
            bitmapResult = message.getResult();
            Bitmap fetchedBitmap = bitmapResult.first;
            // Only a decoded bitmap overwrites the cache file, so a failed or empty response
            // leaves the old file in place.
            if(fetchedBitmap != null)
            {
                FileOutputStream outStream = new FileOutputStream(file);
                try
                {
                    // PNG is lossless, so the quality argument has no effect.
                    fetchedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }
                finally
                {
                    // The stream is closed even if compress throws.
                    IOUtils.closeQuietly(outStream);
                }
            }
        }
        return bitmapResult;
    }

    @Override
    public Object call() throws IOException
    {
        // Returns Object because the raw Callable type is used; BrandingResultHandler receives it
        // as a Pair of bitmap and ETag.
        return fetchImage();
    }
}
