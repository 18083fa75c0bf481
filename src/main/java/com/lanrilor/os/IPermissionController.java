/*
 * Defines a Binder interface with one call, checkPermission, which takes a string and two ints and
 * returns a boolean, along with the Stub and proxy that carry it across processes. A caller gets
 * an IPermissionController from asInterface. Across processes, the proxy packs the arguments into
 * a Parcel and sends transaction 1. The Stub's onTransact unpacks them in the same order, runs
 * checkPermission and replies with 1 or 0.
 */
package com.lanrilor.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPermissionController
  extends IInterface
{
  public abstract boolean checkPermission(String paramString, int paramInt1, int paramInt2)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IPermissionController
  {
    public Stub()
    {
      attachInterface(this, "android.os.IPermissionController");
    }
    
    /**
     * Returns null for a null binder. If the binder lives in this process and already implements
     * the interface, it returns that object itself; otherwise it wraps the binder in a proxy so
     * calls go through transact.
     */
    public static IPermissionController asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("android.os.IPermissionController");
      if ((localIInterface instanceof IPermissionController)) {
        return (IPermissionController)localIInterface;
      }
      return new PermissionControllerProxy(paramIBinder);
    }
    
    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // This code reads no arguments: the reply is just the descriptor string, which lets a caller
      // check which interface the binder serves.
      case 1598968902: 
        paramParcel2.writeString("android.os.IPermissionController");
        return true;
      case 1: 
        // enforceInterface checks the descriptor token the proxy writes first, and the string and
        // two ints must then be read in the order the proxy wrote them.
        paramParcel1.enforceInterface("android.os.IPermissionController");
        boolean bool = checkPermission(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
      }
    }
    
    private static class PermissionControllerProxy
      implements IPermissionController
    {
      private IBinder remote;
      
      PermissionControllerProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public boolean checkPermission(String paramString, int paramInt1, int paramInt2)
        throws RemoteException
      {
        boolean bool = true;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.os.IPermissionController");
          localParcel1.writeString(paramString);
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          // Flags 0 makes this a blocking call, and readException rethrows any exception the
          // remote side reported before the result int is read.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          paramInt1 = localParcel2.readInt();
          // The Stub writes 1 for true and 0 for false, and here any nonzero reply counts as true.
          if (paramInt1 == 0) {
            bool = false;
          }
          return bool;
        }
        finally
        {
          // Both parcels come from Parcel.obtain and are recycled in finally, so they are returned
          // even when transact or readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
