/*
 * Queues device-policy messages onto a background intent service. sendPolicyMessage packs an
 * integer code and a fixed action into a start intent. The handler then passes that code to
 * SecurityPolicy.processAdminMessage.
 */
package com.lanrilor.email.service;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.email.SecurityPolicy;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;

public class AdminBroadcastProcessorService
  extends LockSafeIntentService
{
  public AdminBroadcastProcessorService()
  {
    super(AdminBroadcastProcessorService.class.getName());
  }
  
  public static void sendPolicyMessage(Context paramContext, int paramInt)
  {
    Intent localIntent = new Intent(paramContext, AdminBroadcastProcessorService.class);
    localIntent.setAction("com.lanrilor.email.devicepolicy");
    localIntent.putExtra("message_code", paramInt);
    paramContext.startService(localIntent);
  }
  
  @Override
  protected void onHandleUnlockedIntent(Intent paramIntent)
  {
    if ("com.lanrilor.email.devicepolicy".equals(paramIntent.getAction())) {
      // Intents with any other action are ignored, and a missing code arrives as -1.
      SecurityPolicy.processAdminMessage(this, paramIntent.getIntExtra("message_code", -1));
    }
  }
}
