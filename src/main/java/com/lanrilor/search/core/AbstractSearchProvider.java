/*
 * Abstract base for search content providers; it declares three static fields, each starting as
 * null, and adds no methods.
 */
package com.lanrilor.search.core;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrilor.util.AppPermissionUtility;

public abstract class AbstractSearchProvider extends ContentProvider
{
    private static AppPermissionUtility permissionUtility = null;
    private static Context context = null;
    private static PackageManager packageManager = null;
}
