/*
 * Loads the account by id from the controller's cache and runs its pending actions synchronously
 * on the executing thread. A missing account is skipped silently, and a MessagingException is
 * logged instead of thrown, so the task never reports failure to its caller.
 */
package com.lanrilor.email;

import android.util.Log;

import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Task to process pending actions for an account
 */
class PendingActionsTask implements Runnable
{
    final long accountId;
    final MessagingController controller;

    PendingActionsTask(MessagingController controller, long accountId)
    {
        this.controller = controller;
        this.accountId = accountId;
    }

    @Override
    public void run()
    {
        Account account;
        try {
            account = controller.accountCache.getAccount(accountId);
            if(account != null)
                controller.processPendingActionsSynchronous(account);
        }
        catch(MessagingException e)
        {
            Log.e("MailApp", "processPendingActions ", e);
        }
    }

}
