/*
 * Forwards a selection change to the fragment's onMailboxSelected, passing the account and mailbox
 * ids and dropping the message id.
 */
package com.lanrilor.email.activity;

class MailboxSelectionForwarder implements MailboxListFragment.SelectionHelper.SelectionListener {
	final MailboxListFragment fragment;
	
	MailboxSelectionForwarder(MailboxListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSelectionChanged(long accountId, long mailboxId, long messageId) {
		fragment.onMailboxSelected(accountId, mailboxId);
	}
}
