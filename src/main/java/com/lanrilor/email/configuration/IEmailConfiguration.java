/*
 * Defines the binder contract for configuring the email app from another process, plus the
 * server-side Stub that decodes incoming transactions. onTransact maps each numeric code to one
 * interface method, checks the interface token and unpacks arguments from the request parcel in a
 * fixed order. It then calls the method and writes a no-exception header, followed by any result,
 * to the reply parcel. Clients must use the same codes and argument order for calls to reach the
 * right method.
 */
package com.lanrilor.email.configuration;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes: 1 getConfigData, 2 getAppVersion, 3 applyConfiguration, 4 deleteAccount, 5
 * startAsyncAction, 6 deleteAllAccounts, 7 getAccountId, 8 registerCallback, 9 unregisterCallback,
 * 10 setConfiguration, 11 reapplyConfiguration.
 */
public interface IEmailConfiguration extends IInterface
{
  public abstract boolean applyConfiguration(EmailContainerConfiguration paramEmailContainerConfiguration);

  public abstract boolean deleteAccount(String paramString1, String paramString2, String paramString3);

  public abstract boolean deleteAllAccounts();

  public abstract String getAppVersion();

  public abstract long getAccountId(String paramString1, String paramString2, String paramString3);

  public abstract String getConfigData();

  public abstract void reapplyConfiguration(EmailContainerConfiguration paramEmailContainerConfiguration);

  public abstract void registerCallback(IEmailConfigurationCallback paramIEmailConfigurationCallback);

  public abstract void setConfiguration(EmailContainerConfiguration paramEmailContainerConfiguration);

  public abstract boolean startAsyncAction(int paramInt);

  public abstract void unregisterCallback(IEmailConfigurationCallback paramIEmailConfigurationCallback);

  public static abstract class Stub extends Binder
    implements IEmailConfiguration
  {
    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface return it directly
      // to callers in the same process.
      attachInterface(this, "com.lanrilor.email.configuration.IEmailConfiguration");
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      EmailContainerConfiguration localEmailContainerConfiguration = null;
      // Each case below starts with enforceInterface, which rejects a request whose leading token
      // is not this descriptor.
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // interface descriptor query
      case 1598968902:
        paramParcel2.writeString("com.lanrilor.email.configuration.IEmailConfiguration");
        return true;
      case 1:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        String str = getConfigData();
        // The no-exception header is written before the result because the client reads it first.
        paramParcel2.writeNoException();
        paramParcel2.writeString(str);
        return true;
      case 2:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        String version = getAppVersion();
        paramParcel2.writeNoException();
        paramParcel2.writeString(version);
        return true;
      case 8:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        // The callback binder is wrapped by the callback Stub's asInterface, so a null binder
        // registers null.
        registerCallback(IEmailConfigurationCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 9:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        unregisterCallback(IEmailConfigurationCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        return true;
      case 5:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        boolean bool3 = startAsyncAction(paramParcel1.readInt());
        paramParcel2.writeNoException();
        // Booleans travel as an int, 1 for true and 0 for false.
        int k = 0;
        if (bool3)
          k = 1;
        paramParcel2.writeInt(k);
        return true;
      case 3:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        // A zero int marks a null configuration; any other value means the parcelable follows and
        // is rebuilt through CREATOR, so applyConfiguration receives null when the caller sent
        // none.
        if (paramParcel1.readInt() != 0)
          localEmailContainerConfiguration = EmailContainerConfiguration.CREATOR.createFromParcel(paramParcel1);
        boolean bool2 = applyConfiguration(localEmailContainerConfiguration);
        paramParcel2.writeNoException();
        int j = 0;
        if (bool2)
          j = 1;
        paramParcel2.writeInt(j);
        return true;
      case 4:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        // Java evaluates arguments left to right, so the three readString calls fill host, domain
        // and user in the order the caller wrote them.
        boolean bool1 = deleteAccount(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        int i = 0;
        if (bool1)
          i = 1;
        paramParcel2.writeInt(i);
        return true;
      case 10:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        EmailContainerConfiguration localEmailContainerConfiguration2 = null;
        if (paramParcel1.readInt() != 0)
          localEmailContainerConfiguration2 = EmailContainerConfiguration.CREATOR.createFromParcel(paramParcel1);
        // Codes 10 and 11 return no value, so only the no-exception header goes into the reply.
        setConfiguration(localEmailContainerConfiguration2);
        paramParcel2.writeNoException();
        return true;
      case 11:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        EmailContainerConfiguration localEmailContainerConfiguration1 = null;
        if (paramParcel1.readInt() != 0)
          localEmailContainerConfiguration1 = EmailContainerConfiguration.CREATOR.createFromParcel(paramParcel1);
        reapplyConfiguration(localEmailContainerConfiguration1);
        paramParcel2.writeNoException();
        return true;
      case 6:
        paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
        boolean bool4 = deleteAllAccounts();
        paramParcel2.writeNoException();
        int m = 0;
        if (bool4)
          m = 1;
        paramParcel2.writeInt(m);
        return true;
      // Code 7 has no statements of its own, so control leaves the switch and runs the
      // getAccountId handling below; every other code returns inside the switch.
      case 7:
      }
      paramParcel1.enforceInterface("com.lanrilor.email.configuration.IEmailConfiguration");
      long l = getAccountId(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      // The account id is written as a long, so the client must read it back with readLong.
      paramParcel2.writeLong(l);
      return true;
    }
  }
}
