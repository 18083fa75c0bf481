/*
 * Receives a branding bitmap; BrandingResultHandler calls it only with a non-null image.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;

public interface BitmapCallback
{
    void onBitmapLoaded(Bitmap bitmap);
}
