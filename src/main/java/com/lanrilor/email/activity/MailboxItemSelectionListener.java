/*
 * When a mailbox list item is selected, sets its drop-target background from the fragment's
 * current drag flag and the id of the dragged mailbox.
 */
package com.lanrilor.email.activity;

class MailboxItemSelectionListener implements MailboxListHelper.MailboxItemListener {
	final MailboxListFragment fragment;
	
	MailboxItemSelectionListener(MailboxListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(MailboxListItem item) {
    	item.setDropTargetBackground(fragment.dragInProgress, fragment.dragItemMailboxId);
    }
}
