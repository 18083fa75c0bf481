/*
 * Maps mailboxes to display names, icons and counts, treating ids -2 to -6 as combined mailboxes
 * and every other mailbox by its type. One shared instance, built by the first getInstance call,
 * loads names and icons from resources once and keeps them. A name lookup tries the id-specific
 * string first, then the type-indexed resource name, then the caller's default. The static count
 * method queries the provider directly and needs no instance.
 */
package com.lanrilor.email;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.google.common.base.Preconditions;

public class AddressFormatter {

    private static AddressFormatter instance;
    private final Context appContext;
    /**
     * Type-indexed names from resources. The constructor turns empty entries into null, so a blank
     * resource entry falls through to the caller's default instead of being shown.
     */
    private final String [] displayNames;
    private final TypedArray displayIcons;
    private final Drawable starIcon;

    private final Drawable inboxIcon;

    private AddressFormatter(Context ctx) {
        // Only the application context is kept, so the long-lived instance does not hold the
        // caller's context.
        this.appContext = ctx.getApplicationContext();
        this.displayNames = ctx.getResources()
                .getStringArray(R.array.mailbox_display_names);

        for (int i = 0; i < this.displayNames.length; i++) {
            if ("".equals(this.displayNames[i])) this.displayNames[i] = null;

        }

        this.displayIcons = ctx.getResources().obtainTypedArray(R.array.mailbox_display_icons);
        this.starIcon = ctx.getResources().getDrawable(R.drawable.ic_menu_star_holo_light);
        this.inboxIcon = ctx.getResources().getDrawable(R.drawable.ic_list_combined_inbox);
    }

    // Only the negative ids of combined mailboxes are accepted here.
    public static int getMailboxMessageCount(Context context, long mailboxId) {
        // Ids of -1 and above fail here with IllegalStateException. Below that, only -2 to -6 have
        // a branch; any other id throws further down.
        Preconditions.checkState(mailboxId < -1L);
        int ret;

        // Ids -2 and -3 both report the unread count of type-0 mailboxes. Id -4 uses
        // ProviderIdMapper's starred count, and -5 and -6 count messages in type 3 and type 4
        // mailboxes.
        if (mailboxId != -2L && mailboxId != -3L) {
            if (mailboxId == -4L) {
                ret = EmailContent.ProviderIdMapper.getStarredMessageCount(context);
            } else if (mailboxId == -5L) {
                ret = Mailbox.getMessageCountByMailboxType(context, 3);
            } else {
                if (mailboxId != -6L) {
                    throw new IllegalStateException("Invalid mailbox ID");
                }

                ret = Mailbox.getMessageCountByMailboxType(context, 4);
            }
        } else {
            ret = Mailbox.getUnreadCountByMailboxType(context, 0);
        }

        return ret;
    }

    public static synchronized AddressFormatter getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed later are ignored.
        if (instance == null) instance = new AddressFormatter(context);
        return instance;
    }

    private String getDisplayNameOrIndex(int type, long id) {
        String res = this.getDisplayNameForId(id);
        // Example: for id 42 and type 1, the id lookup gives null, so displayNames[1] is used when
        // it exists and was not empty.
        if (res == null && type < this.displayNames.length) res = this.displayNames[type];
        return res;
    }

    public int resolveCountByType(int type, int unreadCount, int messageCount) {
        int res = unreadCount;
        // Example: type 4 with 2 unread and 7 messages returns 7. Type 5 returns 0, and types 0 to
        // 2 or any unlisted type return the unread count.
        switch (type) {
            case 3:
            case 4:
                return messageCount;
            case 5:
            case 6:
                return 0;
            case 0:
            case 1:
            case 2:
            default:
                return res;
        }
    }

    public Drawable getIconForMailbox(int type, long id, int sumUnread) {
        Drawable res = null;
        if (id == -2L) {
            res = this.inboxIcon;
        } else if (id == -4L) {
            res = this.starIcon;
        } else if (id == -5L) {
            res = this.displayIcons.getDrawable(3);
        } else if (id == -6L) {
            res = this.displayIcons.getDrawable(4);
        } else if (type >= 0 && type < this.displayIcons.length()) {
            int resId = this.displayIcons.getResourceId(type, -1);
            if (resId != -1) res = this.appContext.getResources().getDrawable(resId);
        }

        return res;
    }

    public String getDisplayNameOrDefault(int type, long id, String defaultName) {
        String res = this.getDisplayNameOrIndex(type, id);
        if (res == null) res = defaultName;
        return res;
    }

    public String getDisplayNameForId(long id) {
        int res = 0;
        if (id == -2L) {
            res = R.string.account_folder_list_summary_inbox;
        } else if (id == -4L) {
            res = R.string.account_folder_list_summary_starred;
        } else if (id == -5L) {
            res = R.string.account_folder_list_summary_drafts;
        } else if (id == -6L) {
            res = R.string.account_folder_list_summary_outbox;
        }

        // Zero marks ids with no fixed string, and null tells callers to fall back to the type
        // name.
        return res != 0 ? this.appContext.getString(res) : null;
    }

    public String getDisplayNameFromCursor(Cursor cursor) {
        return this.getDisplayNameOrDefault(cursor.getInt(cursor.getColumnIndex("type")), cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("displayName")));
    }

    public String getDisplayNameForMailbox(Mailbox mailbox) {
        return this.getDisplayNameOrDefault(mailbox.mType, mailbox.mId, mailbox.mDisplayName);
    }

    public int getCountFromCursor(Cursor cursor) {
        return this.resolveCountByType(cursor.getInt(cursor.getColumnIndex("type")), cursor.getInt(cursor.getColumnIndex("unreadCount")), cursor.getInt(cursor.getColumnIndex("messageCount")));
    }
}
