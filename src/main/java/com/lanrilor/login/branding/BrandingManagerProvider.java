package com.lanrilor.login.branding;

/**
 * Supplies the BrandingManager that branded screens use.
 */
public interface BrandingManagerProvider
{
    /**
     *
     * @return an instance of the BrandingManager
     */
    public BrandingManager getBrandingManager();
}
