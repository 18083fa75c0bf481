/*
 * Runs the app upgrade check for each started intent, whatever its contents.
 */
package com.lanrilor.email.service;

import android.content.Intent;

import com.lanrilor.email.AppUpgradeManager;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;

public class AppUpgradeManagerService
  extends LockSafeIntentService
{
  private static final String TAG = AppUpgradeManagerService.class.getName();
  
  public AppUpgradeManagerService()
  {
    super(AppUpgradeManagerService.class.getName());
    // Asks the system to redeliver the intent if the process dies before the check completes.
    setIntentRedelivery(true);
  }
  
  @Override
  protected void onHandleUnlockedIntent(Intent paramIntent)
  {
    new AppUpgradeManager(this).checkAndUpgrade();
  }
}
