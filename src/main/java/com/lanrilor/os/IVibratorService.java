/*
 * Declares a Binder vibrator interface and a Stub that dispatches incoming transactions to it.
 * There is no proxy or asInterface here, so the Stub is only the receiving side. Each call is
 * picked by a transaction code from 1 to 4, and any token binder is read with readStrongBinder
 * after the other arguments.
 */
package com.lanrilor.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IVibratorService
  extends IInterface
{
  public abstract void cancelVibrate(IBinder paramIBinder);
  
  public abstract boolean hasVibrator();
  
  public abstract void vibrate(long paramLong, IBinder paramIBinder);
  
  public abstract void vibratePattern(long[] paramArrayOfLong, int paramInt, IBinder paramIBinder);
  
  public static abstract class Stub
    extends Binder
    implements IVibratorService
  {
    public Stub()
    {
      attachInterface(this, "android.os.IVibratorService");
    }
    
    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      case 1: 
        paramParcel1.enforceInterface("android.os.IVibratorService");
        boolean bool1 = hasVibrator();
        paramParcel2.writeNoException();
        // The boolean goes back as an int: 1 when a vibrator is present and 0 otherwise.
        paramInt1 = 0;
        if (bool1) {
          paramInt1 = 1;
        }
        paramParcel2.writeInt(paramInt1);
        return true;
      case 2: 
        paramParcel1.enforceInterface("android.os.IVibratorService");
        vibrate(paramParcel1.readLong(), paramParcel1.readStrongBinder());
        paramParcel2.writeNoException();
        return true;
      case 3: 
        paramParcel1.enforceInterface("android.os.IVibratorService");
        // Arguments are read in the order the sender wrote them: the pattern array, then the int,
        // then the token binder.
        vibratePattern(paramParcel1.createLongArray(), paramParcel1.readInt(), paramParcel1.readStrongBinder());
        paramParcel2.writeNoException();
        return true;
      case 4: 
        paramParcel1.enforceInterface("android.os.IVibratorService");
        cancelVibrate(paramParcel1.readStrongBinder());
        paramParcel2.writeNoException();
        return true;
      // Answers with the descriptor string alone and reads nothing from the request.
      case 1598968902: 
        paramParcel2.writeString("android.os.IVibratorService");
        return true;
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      }
    }
  }
}
