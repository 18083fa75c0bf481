/*
 * Runs a two-step account sync on the executing thread and always ends with onMessageSyncFinished.
 * The mailbox of type 5 is processed before the inbox is synchronized.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Processes the account's mailbox of type 5, then syncs its inbox and
 * reports to the listener when done.
 */
class MailboxSyncTask implements Runnable
{
	final long accountId;
	final long requestId;
    final MessagingController controller;

	MailboxSyncTask(MessagingController controller, long accountId, long requestId)
	{
        this.controller = controller;
		this.accountId = accountId;
		this.requestId = requestId;
	}

	@Override
	public void run()
	{
		Account account = controller.accountCache.getAccount(accountId);
		// Stays -1 when the account is missing or has no inbox, and that -1 is what the listener
		// receives.
		long inboxId = -1;
		if (account != null) {
			long trashId = Mailbox.findMailboxOfType(controller.context, accountId, 5);
			// Each step is skipped when findMailboxOfType returns -1.
			if (trashId != -1)
				controller.processMailboxSynchronous(account, trashId);
			inboxId = Mailbox.findMailboxOfType(controller.context, accountId, 0);
			if (inboxId != -1) {
				Mailbox inbox = Mailbox.restoreMailboxWithId(controller.context, inboxId);
				if (inbox != null)
					controller.synchronizeMailboxSynchronous(account, inbox);
			}
		}
		// Called even when the account could not be loaded, so the request identified by requestId
		// always gets a finish callback.
		controller.listener.onMessageSyncFinished(controller.context, accountId, inboxId, requestId);
	}
}
