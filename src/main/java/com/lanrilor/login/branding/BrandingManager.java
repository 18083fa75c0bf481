/*
 * Contract for fetching a branding image, reading the primary colour and painting a view's
 * background with that colour.
 */
package com.lanrilor.login.branding;

import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public interface BrandingManager
{
    public void loadBranding(BitmapCallback callback);

    public Integer getPrimaryColor();

    public void applyBackground(AWNextActionView main);
}
