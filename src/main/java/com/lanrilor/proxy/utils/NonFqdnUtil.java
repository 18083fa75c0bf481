package com.lanrilor.proxy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanrilor.util.Logger;

/**
 * Util class to provide helper methods pertaining to NonFqdn
 */
public class NonFqdnUtil
{

    /**
     * -1 means not yet read. A missing or unparsable version leaves it at -1, so the lookup
     * repeats on the next call.
     */
    private static int webViewMajorVersion = -1;

    /**
     * Returns true on Lollipop and later when the installed WebView is one of the affected versions.
     */
    public static boolean isNonFqdnSupported(final Context context)
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && isAffectedWebView(context);
    }

    /**
     * Caches the WebView major version and returns true for versions 40 to 47, or when the
     * version cannot be read or parsed. Returns false when no WebView package is found.
     */
    private static boolean isAffectedWebView(final Context context)
    {
        if (webViewMajorVersion == -1)
        {
            try
            {
                PackageInfo pInfo;
                try
                {
                    // The Google WebView package is tried first, then the platform one. If neither
                    // is found the result is false.
                    pInfo = context.getPackageManager().getPackageInfo
                            ("com.google.android.webview", 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    try
                    {
                        pInfo = context.getPackageManager().getPackageInfo
                                ("com.android.webview", 0);
                    }
                    catch (PackageManager.NameNotFoundException exx)
                    {
                        return false;
                    }
                }
                String webviewVersion = pInfo.versionName;
                Logger.debug("WebView version : " + webviewVersion);

                // Example: "46.0.2490.76" has four parts, giving 46 and so true. Other forms use
                // the text before the first space, so "39.0 beta" fails to parse and returns true.
                String[] verArr = webviewVersion.trim().split("\\.");
                if (verArr.length == 4)
                {
                    String version = verArr[0];
                    try
                    {
                        webViewMajorVersion = Integer.parseInt(version);
                    }
                    catch (NumberFormatException e)
                    {
                        //Format not recognized
                        return true;
                    }
                }
                else
                {
                    String version = webviewVersion.trim().split(" ")[0];
                    try
                    {
                        webViewMajorVersion = Integer.parseInt(version);
                    }
                    catch (NumberFormatException e)
                    {
                        //Format not recognized
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                Logger.error("Error retrieving webview version: " + e.getMessage());
                return true;
            }
        }
        // Inclusive range: 40 and 47 both return true.
        return (webViewMajorVersion >= 40 && webViewMajorVersion <= 47);
    }
}
