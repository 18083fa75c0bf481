/*
 * Subclasses override only the callbacks they need, and the rest stay no-ops. In this package
 * AttachmentDownloadTask reports attachment results and MailboxSyncTask reports sync completion
 * through these methods.
 */
package com.lanrilor.email;

import android.content.Context;

import com.lanrilor.emailcommon.mail.MessagingException;

import java.util.ArrayList;

/**
 * Base class for announcing messaging events; every callback does nothing by default.
 */
public class MessagingListener {
	
    public void onAccountSyncStarted(long accountId) {}
    
	/**
	 * messageIds holds the ids of messages reported by this sync pass for the given mailbox.
	 */
	public void onSyncResults(long accountId, long mailboxId, int newMessagesCount, int loadedMessagesCount, ArrayList<Long> messageIds) {}
	
    public void onMailboxError(long accountId, long mailboxId, Exception e) {}
	public void onSearchResult(long accountId, String mailboxHandle) {}
	public void onFoldersRefreshed(Context context, long accountId, long mailboxId) {};
    public void onMailboxSyncStarted(long accountId, long mailboxId) {};
	/**
	 * inboxId is -1 when no inbox was found or the account could not be loaded.
	 */
	public void onMessageSyncFinished(Context context, long accountId, long inboxId, long requestId) {}
	
	/**
	 * Used to notify that attachment has been loaded.
	 */
	public void onAttachmentLoaded(long accountId, long messageId, long attachmentId) {}
	/**
	 * Used to notify that an attachment loading failed.
	 */
    public void onAttachmentFailed(long accountId, long messageId, long attachmentId, 
            MessagingException me, boolean downloadForwardedAttachment){}
	/**
	 * busy reports whether work on the attachment is in progress.
	 */
	public void onAttachmentStatus(long accountId, long messageId, long attachmentId, 
            boolean busy){}
	
	public void onNotificationsChanged(boolean showingNotifications) {}
    public void onAccountDeleted(long accountId) {}
    public void onStatusChanged(long accountId, String message) {}
    public void onMessageDeleted(long accountId, long messageId) {}
    public void onSendFailed(long accountId, long messageId, Exception e) {}
	public void onMailboxListChanged(long accountId) {};

	public void onAccountUpdated(long accountId) {};
    public void onPendingActionsDone(long accountId) {}

}
