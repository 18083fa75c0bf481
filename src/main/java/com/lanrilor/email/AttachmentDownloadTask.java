/*
 * Downloads one attachment from the account's remote server and reports the outcome through
 * controller.listener. It first restores the attachment record and returns at once if a local copy
 * already exists, so no network work is done. Otherwise it restores the account, mailbox and
 * message, opens the remote folder and builds a multipart body around an empty part describing the
 * attachment. A fetch with that part fills in its body, which AttachmentStore then saves before
 * success is reported. A MessagingException at any step ends in onAttachmentFailed, while an
 * IOException is only logged.
 */
package com.lanrilor.email;

import android.net.TrafficStats;
import android.util.Log;

import com.lanrilor.email.mail.Store;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.TrafficTags;
import com.lanrilor.emailcommon.internet.MimeBodyPart;
import com.lanrilor.emailcommon.internet.MimeMultipart;
import com.lanrilor.emailcommon.mail.FetchProfile;
import com.lanrilor.emailcommon.mail.Folder;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.Utility;

import java.io.IOException;

/**
 * Task to handle attachments we want to download
 */
class AttachmentDownloadTask implements Runnable {
    final long attachmentId;
    final long accountId;
    final long messageId;
    /**
     * Passed unchanged to every onAttachmentFailed call as the listener's last argument.
     */
    final boolean showErrors;
    final long mailboxId;
    final MessagingController controller;

    AttachmentDownloadTask(MessagingController controller, long attachmentId, long accountId, long messageId, boolean showErrors, long mailboxId) {
        this.controller = controller;
        this.attachmentId = attachmentId;
        this.accountId = accountId;
        this.messageId = messageId;
        this.showErrors = showErrors;
        this.mailboxId = mailboxId;
    }

    @Override
    public void run()
    {
        try {
            EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(controller.context, attachmentId);
            if (attachment == null) {
                controller.listener.onAttachmentFailed(accountId, messageId, attachmentId, new MessagingException("The attachment is null"), showErrors);
                return;
            }

            // A file already stored for this attachment counts as loaded, so the listener hears
            // success without a server round trip.
            if (Utility.attachmentExists(controller.context, attachment)) {
                controller.listener.onAttachmentLoaded(accountId, messageId, attachmentId);
                return;
            }

            Account account = controller.accountCache.getAccount(accountId);
            Mailbox mailbox = Mailbox.restoreMailboxWithId(controller.context, mailboxId);
            EmailContent.ProviderIdMapper message = EmailContent.ProviderIdMapper.restoreMessageWithId(controller.context, messageId);
            // All three records are needed to find the remote copy: the account picks the store,
            // the mailbox's mServerId picks the folder and the message's mServerId picks the
            // message.
            if (account == null || mailbox == null || message == null) {
                controller.listener.onAttachmentFailed(accountId, messageId, attachmentId, new MessagingException("Account, mailbox, message or attachment are null"), showErrors);
                return;
            }

            // Tagged before any socket use, so the traffic from the folder open and fetch below is
            // counted against this account.
            TrafficStats.setThreadStatsTag(TrafficTags.forAccount(controller.context, account));
            Folder remoteFolder = Store.getInstance(account, controller.context).getFolder(mailbox.mServerId);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);

            // Look up the remote message by its server id
            Message remoteMessage = remoteFolder.getMessage(message.mServerId);

            // Make an empty shell of a part that describes the attachment to fetch
            MimeBodyPart part = new MimeBodyPart();
            // The long size is cast to int, so sizes above 2,147,483,647 bytes do not keep their
            // value.
            part.setSize((int) attachment.mSize);
            part.setHeader("X-Android-Attachment-StoreData", attachment.mLocation);
            // Produces a folded header, e.g. type image/png and file a.png give "image/png;\n
            // name=\"a.png\"".
            part.setHeader("Content-Type", String.format("%s;\n name=\"%s\"",
                            attachment.mMimeType, attachment.mFileName));
            part.setHeader("Content-Transfer-Encoding", "base64");

            MimeMultipart multipart = new MimeMultipart();
            multipart.setSubType("mixed");
            multipart.addBodyPart(part);
            // Replacing the remote message's body with this one-part multipart makes the part the
            // only thing the fetch profile below names.
            remoteMessage.setHeader("Content-Type", "multipart/mixed");
            remoteMessage.setBody(multipart);

            // Ask the remote server to fetch the attachment
            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(part);
            // The progress listener is an inner instance of attachmentTracker keyed by this
            // message and attachment id.
            remoteFolder.fetch(new Message[] { remoteMessage }, fetchProfile,
                    controller.attachmentTracker.new ProgressListener(messageId, attachmentId));

            // A fetch can return without filling the part; throwing here sends that case through
            // the MessagingException catch and so to onAttachmentFailed.
            if (part.getBody() == null) {
                throw new MessagingException("Attachment not loaded.");
            }
            // The attachment is saved before onAttachmentLoaded, so listeners are told only after
            // the local copy is written.
            AttachmentStore.saveAttachment(controller.context, part, attachment, accountId);
            controller.listener.onAttachmentLoaded(accountId, messageId, attachmentId);
        } catch (MessagingException me) {
            if (AppLog.DEBUG) {
                Log.v("MailApp", "", me);
            }
            controller.listener.onAttachmentFailed(accountId, messageId, attachmentId, me, showErrors);
        } catch (IOException ioe) {
            // Unlike the catch above, this path makes no listener call.
            Log.e("MailApp", "Error while storing attachment." + ioe.toString());
        }
	}
}
