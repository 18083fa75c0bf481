/*
 * Receives the outcome of an ImageFetchTask. A non-null bitmap goes to the caller's
 * BitmapCallback, and its ETag is saved through the manager's settings under the given storage
 * key. Failures are only logged.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;
import android.util.Pair;

import com.lanrilor.executor.ResultCallback;
import com.lanrilor.util.Logger;

class BrandingResultHandler implements ResultCallback<Pair<Bitmap, String>>
{
    final BrandingManagerImpl manager;
    final BitmapCallback callback;
    final String storageKey;

    BrandingResultHandler(BrandingManagerImpl manager, BitmapCallback callback, String storageKey)
    {
        this.manager = manager;
        this.callback = callback;
        this.storageKey = storageKey;
    }

    @Override
    public void onSuccess(Pair<Bitmap, String> bitmap)
    {
        //new image only if we get a bitmap
        if(callback != null && bitmap.first != null)
        {
            callback.onBitmapLoaded(bitmap.first);
            // storeValue ignores an empty ETag, so a cache-file hit, which yields "", leaves the
            // stored ETag unchanged.
            manager.settings.storeValue(storageKey, bitmap.second);
        }
    }

    @Override
    public void onError(Exception e)
    {
        Logger.e("getting branding failed", e);
    }
}
