package com.lanrilor.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.model.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the app's notifications: the unread messages of each account, a changed calendar or
 * contacts syncing mode and a wiped account. While enabled, it observes the accounts and their
 * messages on its own thread.
 */
public class NotificationController {

    /** Account id that stands for every account. */
    private static final long ALL_ACCOUNTS = 0x1000000000000000L;

    private static final String CHANNEL_ID = "email";

    /** Ids of the notifications that belong to no account; account notifications use the account id. */
    private static final int CALENDAR_SYNCING_MODE_NOTIFICATION_ID = -1;

    private static final int CONTACTS_SYNCING_MODE_NOTIFICATION_ID = -2;

    private static final int ACCOUNT_WIPED_NOTIFICATION_ID = -3;

    private static NotificationController instance;

    static HandlerThread notificationThread;

    static Handler notificationHandler;

    final Context context;

    private final NotificationManager notificationManager;

    ContentObserver accountObserver;

    /** Message observer of each account whose notifications are shown. */
    final Map<Long, ContentObserver> notificationMap = new HashMap<>();

    private NotificationController(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
        return instance;
    }

    private static synchronized void ensureHandlerExists() {
        if (notificationThread == null) {
            notificationThread = new HandlerThread("EmailNotification");
            notificationThread.start();
            notificationHandler = new Handler(notificationThread.getLooper());
        }
    }

    /**
     * Starts or stops observing the accounts for notifications.
     */
    public void setEnabled(boolean enabled) {
        ensureHandlerExists();
        notificationHandler.post(new ObserverToggleTask(this, enabled));
    }

    /**
     * Observes the messages of the account (or of every account) and shows their notification.
     */
    void registerMessageNotification(long accountId) {
        if (accountId == ALL_ACCOUNTS) {
            for (Account account : new AccountLoader(context).getAccounts()) {
                registerMessageNotification(account.mId);
            }
            return;
        }
        if (notificationMap.containsKey(accountId)) {
            return;
        }
        ContentObserver observer = new MessageObserver(notificationHandler, accountId);
        notificationMap.put(accountId, observer);
        context.getContentResolver().registerContentObserver(EmailContent.Message.CONTENT_URI, true, observer);
        refreshNotificationsForAccount(accountId);
    }

    void unregisterMessageNotification(long accountId) {
        if (accountId == ALL_ACCOUNTS) {
            for (Long id : notificationMap.keySet().toArray(new Long[0])) {
                unregisterMessageNotification(id);
            }
            return;
        }
        ContentObserver observer = notificationMap.remove(accountId);
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            notificationManager.cancel((int) accountId);
        }
    }

    /**
     * Shows the number of unread messages of the account, or removes its notification when there
     * are none.
     */
    void refreshNotificationsForAccount(long accountId) {
        int unread = 0;
        Cursor cursor = context.getContentResolver().query(EmailContent.Message.CONTENT_URI, EmailContent.ID_PROJECTION,
                "accountKey=? AND flagRead=0", new String[]{Long.toString(accountId)}, null);
        if (cursor != null) {
            unread = cursor.getCount();
            cursor.close();
        }
        if (unread == 0) {
            notificationManager.cancel((int) accountId);
        } else {
            notify((int) accountId, context.getString(R.string.mail_new_messages_notification, unread));
        }
    }

    /**
     * Tells the user that the calendar (type 0) or the contacts (type 1) now sync in the mode.
     */
    public void updateSyncingModeNotification(LanriLorEmailEnums.SyncingMode mode, int type) {
        if (type == 0) {
            notify(CALENDAR_SYNCING_MODE_NOTIFICATION_ID, context.getString(R.string.mail_calendar_syncing_mode_notification, mode.name()));
        } else {
            notify(CONTACTS_SYNCING_MODE_NOTIFICATION_ID, context.getString(R.string.mail_contacts_syncing_mode_notification, mode.name()));
        }
    }

    public void notifyAccountWiped(int wipeType) {
        notify(ACCOUNT_WIPED_NOTIFICATION_ID, context.getString(R.string.mail_account_wiped_notification));
    }

    private void notify(int id, String text) {
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_email)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .build();
        notificationManager.notify(id, notification);
    }

    /**
     * Follows the accounts: an added account gets its message notification.
     */
    static class AccountObserver extends ContentObserver {

        private final Context context;

        AccountObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            NotificationController.getInstance(context).registerMessageNotification(ALL_ACCOUNTS);
        }
    }

    private class MessageObserver extends ContentObserver {

        private final long accountId;

        MessageObserver(Handler handler, long accountId) {
            super(handler);
            this.accountId = accountId;
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshNotificationsForAccount(accountId);
        }
    }
}
