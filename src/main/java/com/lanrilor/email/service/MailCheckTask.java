package com.lanrilor.email.service;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.util.Log;

import com.lanrilor.email.Email;

class MailCheckTask implements Runnable {
    final MailService service;
    final Intent intent;
    final long accountId;
    final AlarmManager alarmManager;
    final int startId;

    MailCheckTask(MailService service, Intent intent, long accountId, AlarmManager alarmManager,
            int startId){
        this.service = service;
        this.intent = intent;
        this.accountId = accountId;
        this.alarmManager = alarmManager;
        this.startId = startId;
    }

    @Override
    public void run(){
        // The intent is processed before any alarm or sync work.
        service.processIntent(intent);
        if (Email.securityEnabled) {
            Log.d("Email-MailService", "action: check mail for id=" + accountId);
        }
        // Only non-negative ids have a per-account alarm to cancel.
        if (accountId >= 0) service.cancelAlarm(accountId, alarmManager);
        boolean checked = false;

        // If the master auto-sync option is set, check accounts for syncing.
        if (accountId != -1 && ContentResolver.getMasterSyncAutomatically()) {
            // accountStates is shared and static, so its lock is held while iterating.
            synchronized (MailService.accountStates) {
                for (MailService.MailAccountState accountState : MailService.accountStates.values()) {
                    if (accountState.accountId == accountId) {
                        if (accountState.enabled) {
                            checked = service.checkAccount(service.mailIntent,
                                    accountId, startId);
                        }
                        // The search stops at the first match. A disabled account leaves checked
                        // false.
                        break;
                    }
                }
            }
        }

        // Reached when master sync is off, the id is -1, the account is missing or disabled, or
        // checkAccount returned false.
        if (!checked) {
            if (accountId != -1) {
                service.setAccountSyncing(accountId, 0);
            }
            // Nothing was started: release the alarm and stop the service
            service.releaseAlarm(alarmManager);
            // stopSelf(startId) stops the service only if no newer start request has arrived.
            service.stopSelf(startId);
        }
    }
}
