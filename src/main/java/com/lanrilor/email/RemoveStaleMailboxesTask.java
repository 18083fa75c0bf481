package com.lanrilor.email;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;

import com.lanrilor.email.mail.Store;
import com.lanrilor.emailcommon.TrafficFlags;
import com.lanrilor.emailcommon.mail.Folder;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.AttachmentUtils;

import java.util.HashSet;

/**
 * Refreshes the remote folder list for one account and deletes every local mailbox whose name has
 * no exact match among the remote folders, except mailboxes of the listed protected types.
 * Attachment files of a removed mailbox are deleted before its row. Success reports
 * listFoldersFinished and any exception reports listFoldersFailed; the cursor is closed in every
 * case. The query uses account.mId, while attachment deletion and callbacks use the separately
 * passed accountId.
 */
class RemoveStaleMailboxesTask implements Runnable {

    private final MessagingController controller;
    private final Account account;
    private final long accountId;

    RemoveStaleMailboxesTask(MessagingController controller, Account account, long accountId) {
        this.controller = controller;
        this.account = account;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        TrafficStats.setThreadStatsTag(TrafficFlags.getSyncFlags(controller.context, account));
        Cursor localFolderCursor = null;
        try {
            // Load all of the current folder names from the remote store.
            Store remoteStore = Store.getInstance(account, controller.context);
            // updateFolders returns the server's current folders; only their names are kept, for
            // exact-match lookups.
            Folder[] remoteFolders = remoteStore.updateFolders();

            HashSet<String> remoteFolderNames = new HashSet<String>();
            for (Folder folder : remoteFolders) {
                remoteFolderNames.add(folder.getName());
            }

            // Get the local mailboxes of this account.
            localFolderCursor = controller.context.getContentResolver().query(Mailbox.CONTENT_URI,
                    MessagingController.MAILBOX_PROJECTION,
                    "accountKey=?",
                    new String[] {
                        String.valueOf(account.mId)
                    }, null
                    );
            while (localFolderCursor.moveToNext()) {
                // Column 1 of the mailbox projection holds the folder name, column 2 the type and
                // column 0 the row id.
                String localFolderName = localFolderCursor.getString(1);
                // Short circuit if we have a corresponding folder remotely
                if (remoteFolderNames.contains(localFolderName)) {
                    continue;
                }

                // Mailboxes of these types are kept even without a remote counterpart
                int localFolderType = localFolderCursor.getInt(2);
                // For the listed types the continue skips straight to the next row, so those
                // mailboxes are kept.
                switch (localFolderType) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    continue;
                }

                // Delete the mailbox's attachment files, then the mailbox itself
                long localFolderId = localFolderCursor.getLong(0);
                AttachmentUtils.deleteMailboxAttachments(controller.context, accountId, localFolderId);

                // The row is deleted by its id, so only this mailbox is removed.
                Uri mailboxUri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, localFolderId);
                controller.context.getContentResolver().delete(mailboxUri, null, null);
            }

            // Complete - make a note of it
            controller.listeners.listFoldersFinished(accountId);
        } catch (Exception e) {
            // Catches every exception, including one from a null cursor, and passes its text to
            // listeners instead of throwing.
            controller.listeners.listFoldersFailed(accountId, e.toString());
        } finally {
            if (localFolderCursor != null) {
                localFolderCursor.close();
            }
        }
    }
}
