package com.lanrilor.email;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.google.common.base.Preconditions;

/* Display names, icons and counts for mailboxes, including the combined (virtual) mailboxes
 * with negative ids.
 */

public class FolderProperties {
    /**
     * Indexed by mailbox type. An entry is null where the resource string was empty.
     */
    private final String[] folderNames;
    private final TypedArray iconTypedArray;
    private final Drawable outboxIcon;
    private final Drawable unifiedIcon;
    private static FolderProperties instance;
    private final Context appContext;

    private FolderProperties(Context context) {
        appContext = context.getApplicationContext();

        folderNames = context.getResources().getStringArray(2131296315);
        for (int i = 0; i < folderNames.length; i++) {
            // Set any empty strings to null so that getDisplayName() falls back to the given name
            if ("".equals(folderNames[i])) {
                folderNames[i] = null;
            }
        }
        iconTypedArray = context.getResources().obtainTypedArray(2131296314);

        outboxIcon = context.getResources().getDrawable(2130837799);
        unifiedIcon = context.getResources().getDrawable(
                2130837768);
    }

    /**
     * Types 3 and 4 show the total message count, 5 and 6 show nothing, and all others show
     * unread. For example, type 3 with 2 unread and 10 messages shows 10; type 0 shows 2.
     */
    public static int adjustCount(int type, int unreadCount, int messageCount) {
        switch (type) {
            case 3:
            case 4:
                return messageCount;
            case 5:
            case 6:
                return 0;
            default:
                return unreadCount;
        }
    }

    /**
     * Returns the count shown for a combined (virtual) mailbox id
     */
    public static int getMailboxId(Context context, long mailboxType) {
        // Only virtual ids below -1 pass. Here -1 or any non-negative id throws
        // IllegalStateException, and ids below -6 throw at the end.
        Preconditions.checkState(mailboxType < -1L);
        // -2 and -3 both count unread messages of mailbox type 0.
        if (mailboxType == -2L
                || mailboxType == -3L) {
            return Mailbox.getUnreadCountByType(context, 0);
        } else if (mailboxType == -4L) {
            return EmailContent.Message.getOutboxCount(context);
        } else if (mailboxType == -5L) {
            return Mailbox.getMessageCountByType(context, 3);
        } else if (mailboxType == -6L) {
            return Mailbox.getMessageCountByType(context, 4);
        } else {
            throw new IllegalStateException("Invalid mailbox ID");
        }
    }

    /**
     * Built once. Contexts from later calls are ignored, and only the application context is kept.
     */
    public synchronized static FolderProperties getInstance(Context context) {
        if (instance == null) {
            instance = new FolderProperties(context);
        }
        return instance;
    }

    /**
     * The cursor must hold type, unreadCount and messageCount columns.
     */
    public static int getDisplayCount(Cursor cursor) {
        return adjustCount(cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("unreadCount")),
                cursor.getInt(cursor.getColumnIndex("messageCount")));
    }

    /**
     * Virtual ids are checked before the type, so the type is ignored for them. -3 is not matched
     * and falls through to the type lookup. Returns null for a type outside the array or an entry
     * with no resource.
     */
    public final Drawable getIcon(int mailboxType, long mailboxId) {
        if (mailboxId == -2L) {
            return unifiedIcon;
        } else if (mailboxId == -4L) {
            return outboxIcon;
        } else if (mailboxId == -5L) {
            return iconTypedArray.getDrawable(3);
        } else if (mailboxId == -6L) {
            return iconTypedArray.getDrawable(4);
        } else if ((mailboxType >= 0) && (mailboxType < iconTypedArray.length())) {
            int res = iconTypedArray.getResourceId(mailboxType, -1);
            if (res != -1) {
                return appContext.getResources().getDrawable(res);
            }
        }
        return null;
    }

    /**
     * Return the display name for a mailbox, using virtual mailbox strings if mailboxId
     * specifies a virtual mailbox
     * @param mailboxType the mailbox type
     * @param mailboxId the mailbox id
     * @param emailAddress use this if none of the built-in mailboxes apply
     */
    public final String getDisplayName(int mailboxType, long mailboxId, String emailAddress) {
        String virtualName = getVirtualName(mailboxId);
        if (virtualName == null) {
            // A type beyond the array, or an entry emptied in the constructor, falls back to
            // emailAddress.
            if (mailboxType < folderNames.length) {
                virtualName = folderNames[mailboxType];
            }
        }
        return virtualName != null ? virtualName : emailAddress;
    }

    /**
     * For virtual mailboxes, return the localized name
     * @return {@code null} if not a virtual mailbox
     */
    public final String getVirtualName(long mailboxId) {
        // 0 means no virtual name. -3 gets none here, although getMailboxId accepts it.
        int virtualNameId = 0;

        if (mailboxId == -2L) {
            virtualNameId = 2131230770;
        } else if (mailboxId == -4L) {
            virtualNameId = 2131230772;
        } else if (mailboxId == -5L) {
            virtualNameId = 2131230769;
        } else if (mailboxId == -6L) {
            virtualNameId = 2131230771;
        }

        if (virtualNameId != 0) {
            return appContext.getString(virtualNameId);
        } else {
            return null;
        }
    }

    /**
     * The cursor must hold type, _id and displayName columns.
     */
    public final String getDisplayNameFromCursor(Cursor cursor) {
        return getDisplayName(cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("displayName")));
    }

    /**
     * Return the display name given a Mailbox object
     *
     * @param mailbox the Mailbox object
     */
    public final String getMailboxDisplayName(Mailbox mailbox) {
        return getDisplayName(mailbox.type, mailbox.id, mailbox.displayName);
    }
}
