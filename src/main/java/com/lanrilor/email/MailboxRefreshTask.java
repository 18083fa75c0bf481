/*
 * Runs the controller's blocking mailbox synchronization on whatever thread executes it, using the
 * account and mailbox captured at construction.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Synchronizes a single mailbox of an account.
 */
class MailboxRefreshTask implements Runnable  {
    final Mailbox mailbox;
    final Account account;
    final MessagingController controller;


	MailboxRefreshTask(MessagingController controller, Account account, Mailbox mailbox) {
        this.controller = controller;
        this.account = account;
		this.mailbox = mailbox;
	}

	@Override
	public void run() {
        // Blocks until synchronizeMailboxSynchronous returns.
        controller.synchronizeMailboxSynchronous(account, mailbox);
	}
}
