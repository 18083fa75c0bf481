package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.lanrilor.util.AppPermissionUtility;
import com.lanrilor.util.Logger;

/**
 * Utility class that checks a caller's permission.
 */
public class ServiceSecurity {
    private static final String TAG = "ServiceSecurity";

    private static final AppPermissionUtility sAppPermissionUtility = new AppPermissionUtility();

    /**
     * Get the id package from a binder call
     *
     * @param context
     * @return A package id or empty string if cannot get the id
     */
    public static String getBinderCallingPackageId(Context context) {
        String pkgId = "";
        try {
            int clientUid = Binder.getCallingUid();
            pkgId = context.getPackageManager().getNameForUid(clientUid);
            Binder.clearCallingIdentity();
            if (pkgId == null || pkgId.length() <= 0) {
                pkgId = "";
            }
        }
        catch (Exception e) {
            Logger.d(TAG, " getPackageId().", e);
            pkgId = "";
        }
        return pkgId;
    }

    /**
     * To check whether the specified package can be granted access to the specified service component or not.
     *
     * @param callerPackageName    The package that is contacting the service.
     * @param serviceApplicationContext The context of the app with the service that is being requested.
     *
     * @return True if access to the requested package or Service Component is permitted, and False otherwise.
     */
    public static boolean isAppAccessPermitted(String callerPackageName, Context serviceApplicationContext) {
        boolean result = sAppPermissionUtility.isAppAccessPermitted(callerPackageName,
                                                                    serviceApplicationContext.getPackageManager(),
                                                                    serviceApplicationContext);
        Logger.d(TAG, "permission check in " + serviceApplicationContext.getPackageName() +
                " for package " + callerPackageName + " returned: " + result);
        return result;
    }

    /**
     * A helper method for checking if an app/package installed on device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
