/*
 * Hands a caller a BrandingManager once one is ready to use.
 */
package com.lanrilor.login.branding;

public interface BrandingManagerCallback
{
    public void onReady(BrandingManager manager);
}
