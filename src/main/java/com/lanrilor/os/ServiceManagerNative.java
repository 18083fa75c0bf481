/*
 * Receiving side of the IServiceManager registry: subclasses implement the lookup and registration
 * methods. onTransact maps transaction codes 1, 2, 3, 4 and 6 onto getService, checkService,
 * addService, listServices and setPermissionController. asInterface turns a registry binder into
 * an IServiceManager, returning the local object in-process and a ServiceManagerProxy otherwise.
 */
package com.lanrilor.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceManagerNative
        extends Binder
        implements IServiceManager
{
    public ServiceManagerNative()
    {
        attachInterface(this, "android.os.IServiceManager");
    }

    public static IServiceManager asInterface(IBinder paramIBinder)
    {
        if (paramIBinder == null) {
            return null;
        }
        // A non-null local interface is cast and returned directly, so in-process callers skip
        // parcel marshalling.
        IServiceManager localIServiceManager = (IServiceManager)paramIBinder.queryLocalInterface("android.os.IServiceManager");
        if (localIServiceManager != null) {
            return localIServiceManager;
        }
        return new ServiceManagerProxy(paramIBinder);
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    {
        switch (paramInt1)
        {
            // Unknown codes return false, which tells the Binder layer the transaction was not
            // handled.
            default:
                return false;
            case 1:
                try
                {
                    paramParcel1.enforceInterface("android.os.IServiceManager");
                    // The reply holds only the binder returned for the name read from the request.
                    paramParcel2.writeStrongBinder(getService(paramParcel1.readString()));
                    return true;
                }
                catch (RemoteException e) {
                    break;
                }
            case 2:
                try
                {
                    paramParcel1.enforceInterface("android.os.IServiceManager");
                    paramParcel2.writeStrongBinder(checkService(paramParcel1.readString()));
                    return true;
                }
                catch (RemoteException e) {
                    break;
                }
            case 3:
                try
                {
                    paramParcel1.enforceInterface("android.os.IServiceManager");
                    addService(paramParcel1.readString(), paramParcel1.readStrongBinder());
                    return true;
                }
                catch (RemoteException e) {
                    break;
                }
            case 6:
                try
                {
                    paramParcel1.enforceInterface("android.os.IServiceManager");
                    // The incoming binder is wrapped through
                    // IPermissionController.Stub.asInterface, so a remote controller becomes a
                    // proxy before it is passed to setPermissionController.
                    setPermissionController(IPermissionController.Stub.asInterface(paramParcel1.readStrongBinder()));
                    return true;
                }
                catch (RemoteException e) {
                    break;
                }
            case 4:
                try
                {
                    paramParcel1.enforceInterface("android.os.IServiceManager");
                    paramParcel2.writeStringArray(listServices());
                    return true;
                }
                catch (RemoteException e) {
                    break;
                }
        }
        return false;
    }
}
