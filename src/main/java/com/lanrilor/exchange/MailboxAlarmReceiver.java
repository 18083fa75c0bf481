/*
 * Routes an alarm broadcast by its mailbox extra: 0 starts ExchangeService, and any other id,
 * including -1 when the extra is missing, goes to ExchangeService.onMailboxAlarm.
 */
package com.lanrilor.exchange;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.emailcommon.locked.LockSafeBroadcastReceiver;

public class MailboxAlarmReceiver extends LockSafeBroadcastReceiver
{
    @Override
    public void onReceiveUnlocked(Context context, Intent intent)
    {
        long mailboxId = intent.getLongExtra("mailbox", -1L);
        if (mailboxId == 0) {
            // Mailbox 0 means "start the service". Send an intent to start ExchangeService
            context.startService(new Intent(context, ExchangeService.class));
        } else {
            ExchangeService.onMailboxAlarm(context, mailboxId);
        }
    }
}
