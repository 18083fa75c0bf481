/*
 * Shows a bitmap delivered by the branding loader in the logo view of the BrandingFragment it was
 * built with.
 */
package com.lanrilor.login.ui.fragments;

import android.graphics.Bitmap;

import com.lanrilor.login.branding.BitmapCallback;

class BrandingBitmapListener implements BitmapCallback
{
    final BrandingFragment brandingFragment;

    BrandingBitmapListener(BrandingFragment fragment)
    {
        brandingFragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        brandingFragment.logoView.setImageBitmap(bitmap);
    }
}
