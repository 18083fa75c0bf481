package com.lanrilor.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanrilor.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Permission Wrapper for handling all permission related operation
 */
@TargetApi(Build.VERSION_CODES.M)
public final class PermissionWrapper {

    /**
     * Singleton created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final String TAG = "PermissionWrapper";
    private static PermissionWrapper instance = new PermissionWrapper();
    /**
     * Keyed by system service name. While this map is null or has no entry for a service, that
     * service counts as permitted.
     */
    private Map<String, List<String>> permissionMap;

    private PermissionWrapper() {
    }

    public synchronized static PermissionWrapper getInstance() {
        return instance;
    }

    /**
     * <p/>
     * Check if permission has been granted for particular service or not. If permission Map is null or has no entry for the
     * service then we "assume" to have permission for accessing the service, else we check each permission associated with
     * the service.
     *
     * @param context  context used to query the package manager
     * @param service  system service name
     * @return true or false as per permission granted status
     */
    public boolean hasPermission(final Context context, final String service) {
        if (permissionMap == null || permissionMap.get(service) == null) {
            Logger.d(TAG, " permission Map has not been initialized , considering we don't need permission check ");
            return true;
        } else {
            List<String> serviceAssociatedPermissionList = permissionMap.get(service);
            return hasPermissions(context, (String[]) serviceAssociatedPermissionList.toArray());
        }
    }

    /**
     * Check if permission exist or not for given permission Set
     */
    public boolean hasPermissions(Context context, final String[] permissionSet) {
        // A null array is rejected outright. An empty array skips the loop and yields true.
        if (permissionSet == null) {
            throw new IllegalArgumentException();
        } else {
            PackageManager pm = context.getPackageManager();
            // Logical AND over every permission, so one denied permission makes the result false.
            // The loop still checks and logs the rest.
            boolean permission = true;
            int arraySize = permissionSet.length;
            for (int i = 0; i < arraySize; i++) {
                // Permissions are checked against this app's own package, not the caller's.
                permission &= pm.checkPermission(permissionSet[i], context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                Logger.v(TAG, permissionSet[i] + " is available ? " + permission);

            }
            return permission;
        }
    }



}
