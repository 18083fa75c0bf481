/*
 * Loads message rows, newest first, filtered to one mailbox, to one account's type-0 mailboxes
 * (all or unread only), or to the same across every account. setFilter stores the account and
 * mailbox IDs, builds the SQL selection from them and restarts the load. loadInBackground then
 * runs the query and wraps the cursor in a ResultCursor that also carries an unread count, an
 * account display name and a folder name. The unread count reuses the same selection, so both
 * describe the same messages.
 */
package com.lanrilor.email.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.lanrilor.email.R;
import com.lanrilor.email.loader.BaseCursorLoader;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;

/* package */ class MailboxCursorLoader extends BaseCursorLoader {
    private final static String[] projection = {
        "_id",
        "displayName",
        "timeStamp",
        "subject",
        "flagRead",
        "flagFavorite",
        "flagAttachment",
        "mailboxKey",
        "snippet",
        "accountKey",
        "flags",
    };

    /** Account ID standing for the combined view of all accounts. */
    private static final long COMBINED_VIEW_ACCOUNT_ID = 1152921504606846976L;
    /** Mailbox ID standing for all inboxes. */
    private static final long ALL_INBOXES_MAILBOX_ID = -2L;
    /** Mailbox ID standing for all unread messages. */
    private static final long ALL_UNREAD_MAILBOX_ID = -4L;

    private final Context mContext;
    private final AccountLoader provider;
    private long mailboxId;
    private long accountId;

    /**
     * Cursor over the message rows that also carries the header data computed in loadInBackground,
     * so callers need no second query.
     */
    static class ResultCursor extends CursorWrapper {
        private final int count;
        private final String displayName;
        private final String folderName;

        public ResultCursor(Cursor cursor, int count, String displayName, String folderName) {
            super(cursor);

            this.count = count;
            this.displayName = displayName;
            this.folderName = folderName;
        }

        public int getUnreadCount() {
            return count;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getFolderName() {
            return folderName;
        }
    }

    MailboxCursorLoader(Context context) {
        super(context, EmailContent.Message.CONTENT_URI, projection, null, null, "timeStamp DESC");
        mContext = context;
        provider = new AccountLoader(context);
    }

    /**
     * Chooses one of five selections: the combined view gives all type-0 mailbox mail for -2, or
     * unread mail for any other mailbox ID, even a positive one; otherwise a positive mailbox of
     * one account, or that account's type-0 mail, all or unread. The combined branches have no
     * placeholders, hence null arguments. Example: account 5 and mailbox 12 give accountKey=? AND
     * mailboxKey=? with args "5" and "12".
     */
    private void updateSelection() {
        if (accountId == COMBINED_VIEW_ACCOUNT_ID) {
            if (mailboxId == ALL_INBOXES_MAILBOX_ID) {
                setSelection("mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0) AND flagLoaded IN (2,1)");
            } else {
                setSelection("flagRead=0 AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0) AND flagLoaded IN (2,1)");
            }
            setSelectionArgs(null);
        } else if (mailboxId > 0) {
            setSelection("accountKey=? AND mailboxKey=?");
            setSelectionArgs(new String[] { Long.toString(accountId), Long.toString(mailboxId) });
        } else {
            if (mailboxId == ALL_INBOXES_MAILBOX_ID) {
                setSelection("accountKey=? AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0) AND flagLoaded IN (2,1)");
            } else {
                setSelection("accountKey=? AND flagRead=0 AND mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0) AND flagLoaded IN (2,1)");
            }

            setSelectionArgs(new String[] { Long.toString(accountId) });
        }
    }

    /**
     * Update filtering information.
     *
     * @param accountId  The current account ID, or {@link #COMBINED_VIEW_ACCOUNT_ID}
     * @param mailboxId  The current mailbox ID
     */
    /* package */ void setFilter(long accountId, long mailboxId) {
        // The fields must be set before updateSelection reads them, and loading starts only once
        // the new selection is in place.
        reset();
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        updateSelection();
        startLoading();
    }

    @Override
    public Cursor loadInBackground() {
        String displayName = null;
        String folderName = null;

        Cursor cursor = super.loadInBackground();
        // Ties the cursor to the message notifier URI, so changes to messages can trigger a
        // reload.
        cursor.setNotificationUri(mContext.getContentResolver(), EmailContent.Message.NOTIFIER_URI);

        int unread;
        // With the all-unread filter every row is already unread, so the row count is used and no
        // extra query runs. Otherwise the selection is wrapped in parentheses and ANDed with
        // flagRead = 0, reusing its arguments, e.g. (accountKey=? AND mailboxKey=? ) AND flagRead
        // = 0.
        if (mailboxId != ALL_UNREAD_MAILBOX_ID) {
            String unreadSelection =
                "(" + getSelection() +" ) AND flagRead = 0";
            unread = EmailContent.count(
                            mContext, EmailContent.Message.CONTENT_URI,
                            unreadSelection, getSelectionArgs());
        } else {
            unread = cursor.getCount();
        }

        // A stored account supplies its own name; the combined view gets a name built from the
        // current account count; any other unknown ID leaves displayName null.
        Account account = provider.loadAccount(accountId);
        if (account != null) {
            displayName = account.getDisplayName();
        } else if (accountId == COMBINED_VIEW_ACCOUNT_ID) {
            int accountCount = EmailContent.count(mContext, AccountLoader.CONTENT_URI);
            Resources res = mContext.getResources();

            displayName = res.getString(
                R.string.picker_combined_view_fmt,
                res.getQuantityString(
                    R.plurals.picker_combined_view_account_count,
                    accountCount,
                    Integer.valueOf(accountCount)));
        }

        // A positive ID names a stored mailbox, and the name stays null if none is found; -2 maps
        // to the all-inboxes label and every other non-positive ID to the all-unread label.
        if (mailboxId > 0) {
            Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, mailboxId);
            if (mailbox != null) {
                folderName = mailbox.mDisplayName;
            }
        } else {
            folderName = (mailboxId == ALL_INBOXES_MAILBOX_ID) ?
                mContext.getString(R.string.picker_mailbox_name_all_inbox) :
                mContext.getString(R.string.picker_mailbox_name_all_unread);
        }

        return new ResultCursor(cursor, unread, displayName, folderName);
    }
}
