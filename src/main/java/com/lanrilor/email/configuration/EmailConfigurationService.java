/*
 * Exposes the email configuration binder interface to other apps and turns each call into local
 * work. onBind hands out a binder only when EmailUtility reports the caller as authorized.
 * Configuration calls set the app mode from the calling package and record the target version,
 * then store the configuration or launch the startup activity with it. Deletion calls become
 * action intents for EmailConfigurationIntentService, and startAsyncAction runs its work on a new
 * thread. One static slot holds the most recently registered client callback.
 */
package com.lanrilor.email.configuration;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanrilor.email.AppConfig;
import com.lanrilor.email.AppUpgradeManager;
import com.lanrilor.email.Email;
import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.DeviceInfo;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.util.Logger;

import java.io.IOException;

public class EmailConfigurationService extends Service
{
  /**
   * Holds at most one callback; each registration replaces the previous one, and being public
   * static it is visible process-wide.
   */
  public static IEmailConfigurationCallback callback;

  /**
   * Targets EmailConfigurationIntentService explicitly; the bundle, when given, travels under the
   * info-bundle key that the intent service reads back.
   */
  private Intent createActionIntent(Context paramContext, String paramString, Bundle paramBundle)
  {
    Intent localIntent = new Intent(paramContext, EmailConfigurationIntentService.class);
    localIntent.setAction(paramString);
    if (paramBundle != null)
      localIntent.putExtra("com.lanrilor.email.extra.INFO_BUNDLE", paramBundle);
    return localIntent;
  }

  private String getCallingPackageName()
  {
    String str;
    try
    {
      // Binder.getCallingUid names the remote caller only while a binder transaction is being
      // handled, so this result is meaningful only from the binder methods below.
      int i = Binder.getCallingUid();
      str = getApplicationContext().getPackageManager().getNameForUid(i);
      // A null or empty name and any exception all collapse to the empty string, which matches
      // neither package in applyForPackage.
      if ((str == null) || (str.length() <= 0))
        str = "";
    }
    catch (Exception localException)
    {
      Logger.d("Exception getPackageId().", localException);
      str = "";
    }
    return str;
  }

  public IBinder onBind(Intent paramIntent)
  {
    // An unauthorized caller gets a null binder, so its bind yields no interface.
    if (!EmailUtility.isCallerAuthorized())
      return null;
    return new ConfigurationBinder();
  }

  class ConfigurationBinder extends IEmailConfiguration.Stub
  {
    ConfigurationBinder()
    {
    }

    private void applyCallerSettings()
    {
      applyForPackage(EmailConfigurationService.this.getCallingPackageName(), AppConfig.getInstance());
    }

    /**
     * The comparison ignores case: the first package name sets mode 1, the second sets mode 2, and
     * any other caller, including the empty name, leaves the mode as it was.
     */
    private void applyForPackage(String paramString, AppConfig paramAppConfig)
    {
      if ((paramString != null) && (paramString.equalsIgnoreCase("com.lanrilor.androidagent")))
      {
        paramAppConfig.setMode(1);
        return;
      }
      if ((paramString != null) && (paramString.equalsIgnoreCase("com.lanrilor.workspace")))
        paramAppConfig.setMode(2);
    }

    private void startStartupActivity(EmailContainerConfiguration paramEmailContainerConfiguration)
    {
      Intent localIntent = new Intent(EmailConfigurationService.this, StartupActivity.class);
      localIntent.addFlags(268435456);
      localIntent.addFlags(32768);
      localIntent.putExtra("configuration", paramEmailContainerConfiguration);
      EmailConfigurationService.this.startActivity(localIntent);
      Logger.d("Started email configuration activity");
    }

    private void updateSettingsState()
    {
      // Records the upgrade manager's target version in the shared app config before the new
      // configuration is taken up.
      AppConfig.getInstance().setVersion(AppUpgradeManager.getTargetVersion());
    }

    /**
     * The order is fixed: mode and version are set, the configuration goes to the manager, and
     * only then is the startup activity launched with the same object; the result is always true.
     */
    @Override
    public boolean applyConfiguration(EmailContainerConfiguration paramEmailContainerConfiguration)
    {
      applyCallerSettings();
      updateSettingsState();
      EmailConfigurationManager.getInstance(null).setConfiguration(paramEmailContainerConfiguration);
      startStartupActivity(paramEmailContainerConfiguration);
      return true;
    }

    /**
     * Arguments arrive as host, domain and user, which match the bundle keys the intent service
     * reads; true means only that the request was queued, not that an account was removed.
     */
    @Override
    public boolean deleteAccount(String paramString1, String paramString2, String paramString3)
    {
      Log.i("LanriLorEmail", "Received request to delete one account.");
      Bundle localBundle = new Bundle();
      localBundle.putString("com.lanrilor.email.extra.USER_NAME", paramString3);
      localBundle.putString("com.lanrilor.email.extra.HOST_NAME", paramString1);
      localBundle.putString("com.lanrilor.email.extra.DOMAIN", paramString2);
      Intent localIntent1 = EmailConfigurationService.this.createActionIntent(Email.getContext(), "com.lanrilor.email.action.DELETE_SINGLE_ACCOUNT", localBundle);
      EmailConfigurationService.this.startService(localIntent1);
      return true;
    }

    /**
     * Like deleteAccount, this returns true as soon as the intent is sent, before any data is
     * wiped.
     */
    @Override
    public boolean deleteAllAccounts()
    {
      Log.i("LanriLorEmail", "Received request to delete all accounts.");
      Intent localIntent = EmailConfigurationService.this.createActionIntent(Email.getContext(), "com.lanrilor.email.action.DELETE_ALL_ACCOUNTS", null);
      EmailConfigurationService.this.startService(localIntent);
      return true;
    }

    /**
     * Returns this package's versionName, or null after logging if the package manager cannot find
     * the package.
     */
    @Override
    public String getAppVersion()
    {
      try
      {
        String str = EmailConfigurationService.this.getPackageManager().getPackageInfo(EmailConfigurationService.this.getPackageName(), 0).versionName;
        return str;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        Log.e("LanriLorEmail", localNameNotFoundException.getMessage());
      }
      return null;
    }

    /**
     * Always returns 0 after a wtf log, whatever the arguments.
     */
    @Override
    public long getAccountId(String paramString1, String paramString2, String paramString3)
    {
      Log.wtf("LanriLorEmail", "getAccountId called : Should not access deprecated method");
      return 0;
    }

    /**
     * Returns the device identifier, or null after logging when reading it throws IOException.
     */
    @Override
    public String getConfigData()
    {
      try
      {
        String str = DeviceInfo.getDeviceIdentifier(EmailConfigurationService.this);
        return str;
      }
      catch (IOException localIOException)
      {
        Log.e("LanriLorEmail", localIOException.getMessage());
      }
      return null;
    }

    /**
     * Unlike applyConfiguration, this only sets the mode and relaunches the startup activity; the
     * version and the manager's configuration stay untouched. The configuration must be non-null,
     * and a null or empty password is filled from the current account's receive host auth, so that
     * account must exist.
     */
    @Override
    public void reapplyConfiguration(EmailContainerConfiguration paramEmailContainerConfiguration)
    {
      Logger.d("EmailConfigurationService : Reapplying profile");
      applyForPackage(EmailConfigurationService.this.getCallingPackageName(), AppConfig.getInstance());
      Account localAccount = Email.getCurrentAccount();
      if ((paramEmailContainerConfiguration.mPassword == null) || (paramEmailContainerConfiguration.mPassword.equals("")))
        paramEmailContainerConfiguration.mPassword = localAccount.getOrCreateHostAuthRecv(EmailConfigurationService.this.getApplicationContext()).mPassword;
      startStartupActivity(paramEmailContainerConfiguration);
    }

    @Override
    public void registerCallback(IEmailConfigurationCallback paramIEmailConfigurationCallback)
    {
      EmailConfigurationService.callback = paramIEmailConfigurationCallback;
    }

    /**
     * Runs the same caller and version steps as applyConfiguration, but saves the configuration
     * through EmailUtility and starts no activity.
     */
    @Override
    public void setConfiguration(EmailContainerConfiguration paramEmailContainerConfiguration)
    {
      applyCallerSettings();
      updateSettingsState();
      EmailUtility.saveConfiguration(paramEmailContainerConfiguration);
    }

    /**
     * The action code goes unchanged to AccountDeleteRunnable together with this binder; true is
     * returned before the thread does any work.
     */
    @Override
    public boolean startAsyncAction(int paramInt)
    {
      new Thread(new AccountDeleteRunnable(this, paramInt)).start();
      return true;
    }

    /**
     * The slot is cleared only when the given callback equals the registered one, so an older
     * client cannot remove a newer registration.
     */
    @Override
    public void unregisterCallback(IEmailConfigurationCallback paramIEmailConfigurationCallback)
    {
      if ((EmailConfigurationService.callback != null) && EmailConfigurationService.callback.equals(paramIEmailConfigurationCallback))
        EmailConfigurationService.callback = null;
    }
  }
}
