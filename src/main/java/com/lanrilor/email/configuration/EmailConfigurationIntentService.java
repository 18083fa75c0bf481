/*
 * Handles account deletion intents, dispatching on the intent action. Both the single-account and
 * all-accounts paths end in the same data wipe; the single-account path wipes only when an account
 * matching the given host exists. Arguments arrive in an info bundle, as built by
 * EmailConfigurationService.
 */
package com.lanrilor.email.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;
import com.lanrilor.emailcommon.provider.AccountLoader;

public class EmailConfigurationIntentService extends LockSafeIntentService
{
  public EmailConfigurationIntentService()
  {
    super("EmailConfigurationIntentService");
  }

  private void deleteAllAccounts()
  {
    Log.i("LanriLorEmail", "Deleting all accounts from the email application.");
    wipeAccountData();
  }

  private void wipeAccountData()
  {
    EmailUtility.wipeData(2);
  }

  private void deleteAccount(Intent paramIntent)
  {
    Log.i("LanriLorEmail", "Deleting account from the email application.");
    // The info bundle extra must be present; without it, the getString calls below throw.
    Bundle localBundle = paramIntent.getBundleExtra("com.lanrilor.email.extra.INFO_BUNDLE");
    String str1 = localBundle.getString("com.lanrilor.email.extra.HOST_NAME");
    String str2 = localBundle.getString("com.lanrilor.email.extra.DOMAIN");
    String str3 = localBundle.getString("com.lanrilor.email.extra.USER_NAME");
    if (!TextUtils.isEmpty(str2))
      str3 = str2 + "\\" + str3;
    // a matching account for the host wipes the application's account data
    if (new AccountLoader(Email.getContext()).findAccount(-1L, str1) != null)
    {
      wipeAccountData();
      return;
    }
    Log.i("LanriLorEmail", "No Account found with this host name:- " + str1 + " and userName:- " + str3);
  }

  @Override
  protected void onHandleUnlockedIntent(Intent intent)
  {
    String str = intent.getAction();
    Log.d("LanriLorEmail", str + ": onHandleIntent " + intent);
    if ("com.lanrilor.email.action.DELETE_SINGLE_ACCOUNT".equals(str))
    {
      deleteAccount(intent);
      return;
    }
    // Any other action is ignored after the debug log.
    if ("com.lanrilor.email.action.DELETE_ALL_ACCOUNTS".equals(str))
    {
      deleteAllAccounts();
      return;
    }
  }
}
