/*
 * Fans each messaging callback out to a set of registered listeners. Listeners are stored as keys
 * of a concurrent map, and every callback loops over the live key set, passing the same arguments
 * to each one. All methods synchronize on this group, so adding and removing listeners never
 * interleaves with a dispatch from another thread. A listener that adds or removes during a
 * callback re-enters the lock, and the map's iterator tolerates the change without throwing.
 * Dispatch follows the map's hash order, not the order of registration, and an exception from one
 * listener stops delivery to the listeners after it.
 */
package com.lanrilor.email;

import android.content.Context;

import com.lanrilor.emailcommon.mail.MessagingException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A messaging listener that holds other listeners and forwards each callback to all
 * registered listeners.
 */
public class GroupMessagingListener extends MessagingListener {
    /**
     * The map serves as a concurrent set. Each value is the group itself and carries no meaning,
     * and keys match by equals and hashCode.
     */
    private ConcurrentHashMap<MessagingListener, Object> listeners = new ConcurrentHashMap<MessagingListener, Object>();
    /**
     * A live view of the map's keys, so adds and removes show up in the next loop without being
     * copied.
     */
    private Set<MessagingListener> listenerKeys = ((AbstractMap<MessagingListener, Object>) listeners).keySet();

    @Override
    public synchronized void onAccountSyncStarted(long account) {
        for (MessagingListener l : listenerKeys) {
            l.onAccountSyncStarted(account);
        }
    }

    @Override
    public synchronized void onMailboxSyncStarted(long account, long mailBox) {
        for (MessagingListener l : listenerKeys) {
            l.onMailboxSyncStarted(account, mailBox);
        }
    }

    @Override
    public synchronized void onSyncResults(long accountId, long mailBoxId, int status, int progress, ArrayList<Long> syncStatusResultIds) {
        // The same list instance goes to every listener, so a change made by one listener is seen
        // by the listeners after it.
        for (MessagingListener l : listenerKeys) {
            l.onSyncResults(accountId, mailBoxId, status, progress, syncStatusResultIds);
        }
    }

    @Override
    public synchronized void onAttachmentLoaded(long accountId, long messageId, long attachmentId) {
        for (MessagingListener l : listenerKeys) {
            l.onAttachmentLoaded(accountId, messageId, attachmentId);
        }
    }

    @Override
    public synchronized void onAttachmentFailed(long accountId, long messageId, long attachmentId,
            MessagingException ex, boolean attachmentRemovedFromServer) {
        for (MessagingListener l : listenerKeys) {
            // The exception object is shared by all listeners rather than copied for each one.
            l.onAttachmentFailed(accountId, messageId, attachmentId, ex, attachmentRemovedFromServer);
        }
    }

    @Override
    public synchronized void onAttachmentStatus(long accountId, long messageId, long attachmentId, boolean status) {
        for (MessagingListener l : listenerKeys) {
            l.onAttachmentStatus(accountId, messageId, attachmentId, status);
        }
    }

    @Override
    public synchronized void onMailboxError(long accountId, long mailboxId, Exception exception) {
        for (MessagingListener l : listenerKeys) {
            l.onMailboxError(accountId, mailboxId, exception);
        }
    }

    @Override
    public synchronized void onSearchResult(long accountId, String emailAddress) {
        for (MessagingListener l : listenerKeys) {
            l.onSearchResult(accountId, emailAddress);
        }
    }

    @Override
    public synchronized void onFoldersRefreshed(Context context, long accountId, long folderId) {
        for (MessagingListener l : listenerKeys) {
            l.onFoldersRefreshed(context, accountId, folderId);
        }
    }

    @Override
    public synchronized void onMessageSyncFinished(Context context, long accountId, long folderId, long messageId) {
        for (MessagingListener l : listenerKeys) {
            l.onMessageSyncFinished(context, accountId, folderId, messageId);
        }
    }

    public synchronized void addListener(MessagingListener listener) {
        // Adding a listener already present keeps a single entry, so it is still called once per
        // event.
        listeners.put(listener, this);
    }

    @Override
    public synchronized void onNotificationsChanged(boolean notificationMessage) {
        for (MessagingListener l : listenerKeys) {
            l.onNotificationsChanged(notificationMessage);
        }
    }

    @Override
    public synchronized void onAccountDeleted(long accountID) {
        for (MessagingListener l : listenerKeys) {
            l.onAccountDeleted(accountID);
        }
    }

    @Override
    public synchronized void onStatusChanged(long accountId, String operation) {
        for (MessagingListener l : listenerKeys) {
            l.onStatusChanged(accountId, operation);
        }
    }

    @Override
    public synchronized void onMessageDeleted(long accountId, long mailboxId) {
        for (MessagingListener l : listenerKeys) {
            l.onMessageDeleted(accountId, mailboxId);
        }
    }

    @Override
    public synchronized void onSendFailed(long accountId, long folderId, Exception exception) {
        for (MessagingListener l : listenerKeys) {
            l.onSendFailed(accountId, folderId, exception);
        }
    }

    public synchronized boolean hasListener(MessagingListener listener) {
        // Uses the same equals-based match as add and remove.
        return listeners.containsKey(listener);
    }

    @Override
    public synchronized void onMailboxListChanged(long accountId) {
        for (MessagingListener l : listenerKeys) {
            l.onMailboxListChanged(accountId);
        }
    }

    @Override
    public synchronized void onAccountUpdated(long accountId) {
        for (MessagingListener l : listenerKeys) {
            l.onAccountUpdated(accountId);
        }
    }

    @Override
    public synchronized void onPendingActionsDone(long accountId) {
        for (MessagingListener l : listenerKeys) {
            l.onPendingActionsDone(accountId);
        }
    }

    public synchronized void removeListener(MessagingListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }
}
