/*
 * Declares the service registry calls: register a binder under a name, look one up, list the
 * registered names and set the permission controller; ServiceManagerNative maps these onto
 * transaction codes in onTransact.
 */
package com.lanrilor.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IServiceManager
    extends IInterface
{
    public abstract void addService(String paramString, IBinder paramIBinder)
        throws RemoteException;

    public abstract IBinder checkService(String paramString)
        throws RemoteException;

    public abstract IBinder getService(String paramString)
        throws RemoteException;

    public abstract String[] listServices()
        throws RemoteException;

    public abstract void setPermissionController(IPermissionController paramIPermissionController)
        throws RemoteException;
}
