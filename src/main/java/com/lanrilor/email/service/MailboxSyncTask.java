/*
 * Runnable that, when run, asks the given service's controller to sync the mailbox for the id it
 * holds.
 */
package com.lanrilor.email.service;

class MailboxSyncTask implements Runnable {

	final long messageId;

	final MailService service;

	MailboxSyncTask(MailService service, long messageId) {
		this.service = service;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		service.controller.syncMailbox(messageId);
	}
}
