/*
 * Decides whether a package may use the security provider connection.
 */
package com.lanrilor.credentialext.util;

import android.content.Context;

public interface AppAccessChecker
{
    boolean isAppAccessPermitted(String packageName, Context context);
}
