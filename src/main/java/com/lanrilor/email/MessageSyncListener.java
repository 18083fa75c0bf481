/*
 * Forwards each message that a remote folder retrieval hands back to controller.storeMessage,
 * together with the account and mailbox fixed at construction, so storing happens as each message
 * arrives.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.Folder;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Hands each retrieved message to the controller for storing.
 */
class MessageSyncListener implements Folder.MessageRetrievalListener
{
    final MessagingController controller;
    final Account account;
    final Mailbox mailbox;

    MessageSyncListener(MessagingController controller, Account account, Mailbox mailbox)
    {
        this.controller = controller;
        this.account = account;
        this.mailbox = mailbox;
    }

    @Override
    public void messageRetrieved(Message message)
    {
        // Runs on the thread that delivers the retrieval callback, so storeMessage blocks further
        // delivery until it returns.
        controller.storeMessage(message, account, mailbox, 1);
    }
	
}
