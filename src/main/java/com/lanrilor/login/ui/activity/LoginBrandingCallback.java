/*
 * Receives the branding bitmap once it has loaded and sets it as the login activity's logo image.
 */
package com.lanrilor.login.ui.activity;

import android.graphics.Bitmap;

import com.lanrilor.login.branding.BitmapCallback;

class LoginBrandingCallback implements BitmapCallback {
    final SDKLoginBaseActivity activity;

    LoginBrandingCallback(SDKLoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        activity.logoView.setImageBitmap(bitmap);
    }
}
