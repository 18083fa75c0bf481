/*
 * Stores each message a remote fetch hands back. The uid is looked up in uidToRequest to find an
 * earlier download request; with one the existing local record is reloaded, without one a new
 * record is made. Fields are copied from the downloaded message, the record is saved or updated,
 * and the ids of messages without the SEEN flag go into unreadIds.
 */
package com.lanrilor.email;

import android.util.Log;

import com.lanrilor.emailcommon.mail.Flag;
import com.lanrilor.emailcommon.mail.Folder;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

import java.util.ArrayList;
import java.util.HashMap;

class DownloadedMessageStorer implements Folder.MessageRetrievalListener {
	final HashMap uidToRequest;
	final Account account;
	final Mailbox mailbox;
	final ArrayList unreadIds;
	final MessagingController controller;

	DownloadedMessageStorer(MessagingController controller, HashMap uids, Account account, Mailbox mailbox, ArrayList unreadIds) {
        this.controller = controller;
		this.uidToRequest = uids;
		this.account = account;
		this.mailbox = mailbox;
		this.unreadIds = unreadIds;
	}

	@Override
	public void messageRetrieved(Message messages) {
		try {
			MessagingController.DownloadRequest req = (MessagingController.DownloadRequest) uidToRequest.get(messages.getUid());
			EmailContent.ProviderIdMapper msg;
			// No request for this uid means no local record exists yet, so a fresh record is
			// filled and inserted.
			if (req == null) 
				msg = new EmailContent.ProviderIdMapper();
			else {
				msg = EmailContent.ProviderIdMapper.restoreMessageWithId(controller.context, req.messageId);
			}
			// A request whose local record has since been deleted is skipped.
			if (msg == null) {
				return;
			}
			try {
				AttachmentStore.updateMessageFields(msg, messages, account.mId, mailbox.mId);
				controller.saveOrUpdate(msg, controller.context);
				if (!messages.isSet(Flag.SEEN)) {
					// unreadIds may be null when the caller does not collect unread ids.
					if (unreadIds != null) {
						unreadIds.add(Long.valueOf(msg.mId));
					}
				}
			} catch (MessagingException e2) {
				Log.e("MailApp", "Error while copying downloaded message." + e2);
			} 
		} catch (Exception e) {
			// The outer catch keeps a failure on one message inside this callback, where it is
			// only logged.
			Log.e("MailApp", "Error while storing downloaded message." + e.toString());
		}
	}
}
