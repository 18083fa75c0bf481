/*
 * Defines a four-event progress callback that crosses process boundaries through binder. Stub
 * receives transactions and dispatches codes 1 to 4 to onStarted, onSucceeded, onFailed and
 * onFinished. CallbackProxy does the reverse, packing each call into a parcel with the interface
 * token and sending it with the matching code. asInterface chooses between the two, returning the
 * local object when the binder lives in this process and a proxy otherwise. None of the calls
 * carry arguments or return values.
 */
package com.lanrilor.email.configuration;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IEmailConfigurationCallback extends IInterface
{
  public abstract void onFailed()
    throws RemoteException;

  public abstract void onFinished()
    throws RemoteException;

  public abstract void onStarted()
    throws RemoteException;

  public abstract void onSucceeded()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IEmailConfigurationCallback
  {
    public Stub()
    {
      attachInterface(this, "com.lanrilor.email.configuration.IEmailConfigurationCallback");
    }

    public static IEmailConfigurationCallback asInterface(IBinder paramIBinder)
    {
      // A null binder yields a null callback, which the configuration service then stores as its
      // callback.
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.lanrilor.email.configuration.IEmailConfigurationCallback");
      // The instanceof check keeps a local object that does not implement this type from being
      // returned; such a binder gets a proxy instead.
      if ((localIInterface != null) && ((localIInterface instanceof IEmailConfigurationCallback)))
        return (IEmailConfigurationCallback)localIInterface;
      return new CallbackProxy(paramIBinder);
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // interface descriptor query
      case 1598968902:
        paramParcel2.writeString("com.lanrilor.email.configuration.IEmailConfigurationCallback");
        return true;
      case 1:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfigurationCallback");
        onStarted();
        paramParcel2.writeNoException();
        return true;
      case 2:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfigurationCallback");
        onSucceeded();
        paramParcel2.writeNoException();
        return true;
      case 3:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfigurationCallback");
        onFailed();
        paramParcel2.writeNoException();
        return true;
      // Code 4 falls out of the empty case to the onFinished handling after the switch, while
      // codes 1 to 3 return inside it.
      case 4:
      }
      paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfigurationCallback");
      onFinished();
      paramParcel2.writeNoException();
      return true;
    }

    private static class CallbackProxy
      implements IEmailConfigurationCallback
    {
      /**
       * The other side's binder, through which every call is sent.
       */
      private IBinder remote;

      CallbackProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public void onFailed()
        throws RemoteException
      {
        // Both parcels come from the pool and are recycled in finally on every path, including
        // when transact or readException throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.lanrilor.email.configuration.IEmailConfigurationCallback");
          // Code 3 must match Stub's onFailed case; flag 0 makes this a two-way call that waits
          // for the reply.
          this.remote.transact(3, localParcel1, localParcel2, 0);
          // Any exception the remote side wrote into its reply header is rethrown here.
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onFinished()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.lanrilor.email.configuration.IEmailConfigurationCallback");
          // Code 4 is handled after Stub's switch.
          this.remote.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onStarted()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.lanrilor.email.configuration.IEmailConfigurationCallback");
          // Code 1 maps to onStarted in Stub.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      @Override
      public void onSucceeded()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.lanrilor.email.configuration.IEmailConfigurationCallback");
          // Code 2 maps to onSucceeded in Stub.
          this.remote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
