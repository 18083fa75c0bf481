/*
 * Loads the full body of one stored message from the mail server and reports the outcome through
 * the controller's listeners. It reads the message's provider row and, if the row is already
 * marked loaded, reports finished without network access. Otherwise it resolves the account and
 * mailbox, opens the remote folder, fetches the message with the BODY item and saves it through
 * the controller. A missing row, account or mailbox, and any MessagingException or
 * RuntimeException, end in loadMessageForViewFailed.
 */
package com.lanrilor.email;

import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.email.mail.Store;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.TrafficFlags;
import com.lanrilor.emailcommon.mail.FetchProfile;
import com.lanrilor.emailcommon.mail.Folder;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

class FetchMessageBodyTask implements Runnable {

    /**
     * Supplies context, account loader, listeners and saveMessage; the task keeps no state of its
     * own besides the id.
     */
    private final MessagingController controller;
    private final long messageId;

    FetchMessageBodyTask(MessagingController controller, long messageId) {
        this.controller = controller;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Message message = null;
        try {
            EmailContent.ProviderIdMapper load = EmailContent.ProviderIdMapper.restoreMessageWithId(controller.context, messageId);
            if (load == null) {
                controller.listeners.loadMessageForViewFailed(messageId, "Unknown message");
            }
            else if (load.flagLoaded == 1) {
                // Nothing to do, message is already fully loaded
                controller.listeners.loadMessageForViewFinished(messageId);
            }
            else {
                // Load the Account and Mailbox objects for this message
                Account account = controller.accountProvider.getAccount(load.accountKey);
                Mailbox mailbox = Mailbox.restoreMailboxWithId(controller.context, load.mailboxKey);

                if (account == null || mailbox == null) {
                    controller.listeners.loadMessageForViewFailed(messageId, "null account or mailbox");
                }
                else {
                    // Tags this thread's network traffic with the account's sync flags before the
                    // store is opened.
                    TrafficStats.setThreadStatsTag(TrafficFlags.getSyncFlags(controller.context, account));
                    // Load the Message itself
                    Store remoteStore = Store.getInstance(account, controller.context);

                    // Use cached remote folder name
                    String remoteFolderName = mailbox.mServerId;
                    // A folder name stored on the message row takes precedence over the mailbox's
                    // server id; an empty one falls back to it.
                    if (!TextUtils.isEmpty(load.serverFolderName)) {
                        remoteFolderName = load.serverFolderName;
                    }

                    Folder remoteFolder = remoteStore.getFolder(remoteFolderName);
                    // Open folder & get message
                    remoteFolder.open(Folder.OpenMode.READ_WRITE);
                    // The message is looked up by the server id kept on the local row.
                    message = remoteFolder.getMessage(load.serverId);
                    // Load the whole message
                    FetchProfile fp = new FetchProfile();
                    fp.add(FetchProfile.Item.BODY);
                    remoteFolder.fetch(new Message[] {
                        message
                    }, fp, null);
                    // save
                    controller.saveMessage(message, account, mailbox, 1);
                    controller.listeners.loadMessageForViewFinished(messageId);
                }
            }
        } catch (MessagingException me) {
            // The stack trace is logged only in debug builds; listeners always get the exception's
            // message.
            if (AppLog.DEBUG) {
                Log.v("LanriLorEmail", "", me);
            }
            controller.listeners.loadMessageForViewFailed(messageId, me.getMessage());
        } catch (RuntimeException rte) {
            controller.listeners.loadMessageForViewFailed(messageId, rte.getMessage());
        }
    }
}
