package com.lanrilor.util;

import com.lanrilor.sdk.LanriLorSDKConstants;

/**
 * Packages of the apps the managed clipboard is shared with.
 */
public class PackageUtility
{
    /**
     * @return the anchor apps' packages; a new array on each call
     */
    public static String[] getAppPackageNames()
    {
        return LanriLorSDKConstants.ANCHOR_APP_PACKAGES.clone();
    }
}
