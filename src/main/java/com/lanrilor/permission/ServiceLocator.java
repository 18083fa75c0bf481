package com.lanrilor.permission;

import android.content.Context;

import com.lanrilor.core.Preconditions;

/**
 * Convenient method for getting services
 */
public final class ServiceLocator {

    /**
     * Returns null when the service has associated permissions that are not all granted. Only name
     * is checked for null here, not context.
     */
    public static Object getPermittedService(final Context context, final String name) {
        //Do some basic precondition Check
        Preconditions.requireNonNull(name);
        if (PermissionWrapper.getInstance().hasPermission(context, name)) {
            return context.getSystemService(name);
        }
        return null;
    }
}
