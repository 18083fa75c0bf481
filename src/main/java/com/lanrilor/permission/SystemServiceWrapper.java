/*
 * Returns an Android system service only when PermissionWrapper's singleton grants it for that
 * context.
 */
package com.lanrilor.permission;

import android.content.Context;

import com.lanrilor.core.Guard;

public final class SystemServiceWrapper
{

	private SystemServiceWrapper()
	{

	}

	public static Object getSystemService(Context context, String serviceName)
	{
		Guard.checkNotNull(serviceName);
		if (PermissionWrapper.getInstance().hasPermission(context, serviceName))
			return context.getSystemService(serviceName);

		// A denied permission gives null, so callers must handle null.
		return null;
	}
}
