/*
 * Gives static access to named system binders. getService looks the name up in a static map first;
 * on a miss it asks the registry proxy, which is obtained lazily from BinderInternal's context
 * object.
 */
package com.lanrilor.os;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.internal.os.BinderInternal;

import java.util.HashMap;

public final class ServiceManager {
    private static HashMap<String, IBinder> sCache = new HashMap();
    private static IServiceManager sServiceManager;
    
    /**
     * Built on first use and reused afterwards; the field is static, so all callers share one
     * proxy.
     */
    private static IServiceManager getServiceManager() {
        if (sServiceManager != null) {
        	return sServiceManager;
        }
        sServiceManager = ServiceManagerNative.asInterface(BinderInternal.getContextObject());
        return sServiceManager;
    }
    
    public static IBinder getService(String name) {
        IBinder iBinder;
        try {
            iBinder = (IBinder)sCache.get(name);
            if (iBinder == null) {
            	iBinder = ServiceManager.getServiceManager().checkService(name);
            }
        } catch (RemoteException localRemoteException) {
            Log.e("ServiceManager", "error in checkService", localRemoteException);
            iBinder = null;
        } 
        return iBinder;
    }
}
