package com.lanrilor.exchange;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract.Calendars;
import android.util.Log;

import com.lanrilor.calendar.CalendarProviderUris;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.ProviderUnavailableException;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.exchange.adapter.SyncStateAdapter;
import com.lanrilor.exchange.calendar.DPCCollectionUtils;

import java.io.IOException;

/**
 * Class that listens for changes to the Calendar content
 * 
 */
class CalendarObserver extends ContentObserver {

    /**
     * The target account's recordId
     */
    private final long mailboxId;

    /**
     * The ContentResolver used to access the calendar
     */
    private final ContentResolver resolver;

    /**
     * The cached calendarId in use for this account
     */
    private long calendarId;

    /** The cached value of _sync_events. */
    private long syncEvents;

    /**
     * The account's email address
     */
    private final String accountEmail;

    /** Calendar tag for debugging */
    private static final String TAG = CalendarObserver.class.getSimpleName();

    private final Context context;

    public CalendarObserver(final Context context, final Handler handler, final Account account) {
        super(handler);

        mailboxId = account.mId;
        accountEmail = account.mEmailAddress;
        resolver = context.getContentResolver();
        this.context = context;

        // initialize the cache synchronously
        Cursor c = null;
        final SettingsHelper settingsHelper = new SettingsHelper(context, 1);
        // NATIVE reads the system calendar provider and any other mode reads the app's own
        // provider, both with the same columns; this runs on the caller's thread.
        switch (settingsHelper.getCalendarSyncMode()) {
            case NATIVE:
                c = resolver.query(Calendars.CONTENT_URI, new String[] {
                        Calendars._ID, Calendars.SYNC_EVENTS
                }, "account_name=? AND account_type=?", new String[] {
                        account.mEmailAddress, "com.lanrilor.exchange"
                }, null);
                break;
            default:
                c = resolver.query(CalendarProviderUris.CalendarsTable.CONTENT_URI, new String[] {
                        Calendars._ID, Calendars.SYNC_EVENTS
                },
                        "account_name=? AND account_type=?", new String[] {
                                account.mEmailAddress, "com.lanrilor.exchange"
                        }, null);
                break;
        }
        if (c != null) {
            try {
                // Only the first matching row is used; with no row, calendarId and syncEvents stay
                // 0.
                if (c.moveToFirst()) {
                    calendarId = c.getLong(0);
                    syncEvents = c.getLong(1);
                }
            } finally {
                c.close();
            }
        }
    }

    public long getCalendarId() {
        return calendarId;
    }

    public long getSyncEvents() {
        return syncEvents;
    }

    @Override
    public synchronized void onChange(final boolean selfChange) {
        // spawn a new thread to query the provider so that we don't block here
        if (!selfChange) {
            new Thread(new SyncEventsChecker(), "Calendar Observer").start();
        }
    }

    /**
     * Inner class that does the sync events checking when notified by
     * onChange(). This is pulled out of the observer class so that we can do any potentially long
     * operations in a background thread, rather than blocking in onChange()
     */
    private class SyncEventsChecker implements Runnable {

        /**
         * query the CalendarProvider's _sync_events value
         * 
         * @return a Cursor containing the _sync_events value for the current
         *         account
         */
        private Cursor queryCalendarSyncEvents() {

            // look up the current _sync_events value for Calendar
            final SettingsHelper settingsHelper = new SettingsHelper(context, 1);
            Cursor c;
            // The mode is read again on every check, so a mode change applies from the next
            // notification; the row is found by the cached calendarId.
            switch (settingsHelper.getCalendarSyncMode()) {
                case NATIVE:
                    c = resolver.query(Calendars.CONTENT_URI, new String[] {
                            Calendars.SYNC_EVENTS
                    }, "_id=?", new String[] {
                            Long.toString(calendarId)
                    }, null);
                    break;
                default:
                    c = resolver.query(CalendarProviderUris.CalendarsTable.CONTENT_URI, new String[] {
                            Calendars.SYNC_EVENTS
                    },
                            "_id=?", new String[] {
                                    Long.toString(calendarId)
                            }, null);
                    break;
            }
            return c;
        }

        /**
         * decide whether to reset the CalendarProvider based on the _sync_events
         * value
         * 
         * @param c
         */
        private void handleSyncEventsChange(final Cursor c) {
            // check for a change in _sync_events
            final long newSyncEvents = c.getLong(0);
            // Nothing happens unless the value differs from the cached one.
            if (newSyncEvents != syncEvents) {
                // set the new state
                Log.d(TAG, "_sync_events changed for calendar in " + accountEmail);
                final Mailbox m =
                        Mailbox.restoreMailboxOfType(context, mailboxId, 65);
                // With no matching mailbox the cache is not updated, so the next check compares
                // against the old value again.
                if (m != null) {
                    // Zero means the calendar's events are no longer synced, so the local sync
                    // state and events are wiped; any other value only pauses sync and asks the
                    // service to re-check.
                    if (newSyncEvents == 0) {
                        // reset the calendar sync stat if needed
                        resetCalendarSync(m);
                    } else {
                        // turn off calendar sync until the next ping cycle
                        disableMailboxSync(m);

                        // ping ExchangeService to re-check sync accounts
                        ExchangeService.kick("calendar sync changed");
                    }
                    // The cache is updated only after the change has been handled.
                    syncEvents = newSyncEvents;
                }
            }
        }

        /**
         * reset the calendar sync state so that the contents get resynced
         */
        private void resetCalendarSync(final Mailbox m) {

            Log.i(TAG, "Deleting events and setting syncKey to 0 for " + accountEmail);
            // The mailbox's sync is stopped before its key and events are reset.
            ExchangeService.stopMailboxSync(m.mId);

            // Write out the new state
            final SyncStateAdapter adapter =
                    DPCCollectionUtils
                            .getCalendarSyncAdapter(EasSyncService
                                    .getServiceForMailbox(context, m));
            try {
                // A failure here is ignored; the mailbox row below still gets syncKey "0".
                adapter.setSyncKey("0", false);
            } catch (final IOException e) {
                // Ignored
            }
            final ContentValues cv = new ContentValues();
            cv.put("syncKey", "0");
            // Turn off sync until the next ping, at which time the scope of the
            // sync may change
            cv.put("syncInterval", -1);
            resolver.update(
                    ContentUris.withAppendedId(Mailbox.CONTENT_URI, m.mId),
                    cv,
                    null,
                    null);

            // delete all events on the device
            Uri calendarUri = DPCCollectionUtils.getCalendarUri(accountEmail);
            // Deletes only this calendar's events, using the URI for this account's email address.
            resolver.delete(calendarUri,
                    "calendar_id=?",
                    new String[] {
                            Long.toString(calendarId)
                    });
        }

        /**
         * disable sync for this mailbox until the next ping, which may have
         * modified sync conditions
         */
        private void disableMailboxSync(final Mailbox m) {
            final ContentValues cv = new ContentValues();
            cv.put("syncInterval", -2);
            resolver.update(
                    ContentUris.withAppendedId(Mailbox.CONTENT_URI, m.mId),
                    cv,
                    null,
                    null);
        }

        @Override
        public void run() {
            // query the settings provider
            try {
                // A null cursor or an empty result leaves everything unchanged.
                final Cursor c = queryCalendarSyncEvents();
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            handleSyncEventsChange(c);
                        }
                    } finally {
                        c.close();
                    }
                }
            } catch (final ProviderUnavailableException e) {
                // The cached value stays as it was, so the next notification checks again.
                Log.w(TAG, "Observer failed; provider unavailable");
            }
        }

    }

}
