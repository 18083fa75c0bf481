package com.lanrilor.email.activity;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lanrilor.email.Email;
import com.lanrilor.email.FolderProperties;
import com.lanrilor.email.R;
import com.lanrilor.email.data.HierarchyCursorLoader;
import com.lanrilor.email.data.MailboxMoveTarget;
import com.lanrilor.emailcommon.Logging;
import com.lanrilor.emailcommon.utility.TextUtilities;
import com.google.common.base.Strings;

/**
 * Adapter listing the mailboxes to which a message can be moved.
 */
class MailboxMoveToAdapter extends ArrayAdapter<MailboxMoveTarget> {

    /** The hierarchical mailbox chooser. */
    private MoveMessageToDialog dialog;
    /** The stuff for self inflation. */
    private LayoutInflater inflater;

    /**
     * Construct a MailboxMoveToAdapter.
     * @param context The context in which the dialog is running.
     * @param dialog The Dialog to launch this list
     */
    public MailboxMoveToAdapter(final Context context, final MoveMessageToDialog dialog) {
        super(context, android.R.layout.simple_list_item_1);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialog = dialog;
    }

    /**
     * Construct a cursor loader for MailboxMoveTarget
     * @param context The context for the loader; usually the Activity
     * @param accountId The account from which to select a mail box.
     * @return A cursor loader.
     */
    static Loader<Cursor> createLoader(
            final Context context,
            final long accountId) {
        if (Logging.LOGD && Email.debugLogging) {
            Log.d("MailClient", "MailboxDialogAdapter#createLoader accountId=" + accountId);
        }
        return new HierarchyCursorLoader(context, accountId);
    }


    /**
     * Returning false makes the list call isEnabled for each row, so rows that cannot be selected
     * will not accept clicks.
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Not all mailboxes are enabled, so return false.
        return false;
    }

    @Override
    public long getItemId(final int position) {
        // This is being used to pass the rowID.
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ScrollableListItem item;
        if (view == null) {
            item = new ScrollableListItem(getContext());
        } else {
            item = (ScrollableListItem) view;
        }
        // Stored on every bind so a reused view clicks through to its current row.
        item.position = position;
        final TextView label = item.label;
        final MailboxMoveTarget target = getItem(position);
        final int level = target.getLevel();
        /**
         * Use folder names based on the type.
         */

        final String labelText = FolderProperties.getInstance(getContext())
                .getDisplayName(target.getType(), target.getId(), target.getName());
        /**
         * Indent by level, placing the padding on the side that matches the text direction.
         */
        if (TextUtilities.isRtl(labelText)) {
            // Each nesting level adds four spaces. Right-to-left text gets them appended, so level
            // 2 adds eight spaces on the end.
            label.setText(labelText + Strings.repeat(" ", level * 4));
        } else {
            label.setText(Strings.repeat(" ", level * 4) + labelText);
        }

        return item;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Folders that are not selectable are shown but cannot be picked.
        return getItem(position).isSelectable();
    }

    /**
     * A scrollable list item. This view contains an embedded horizontal scrolling text view.
     */
    private class ScrollableListItem extends HorizontalScrollView {

        /** The text view. */
        TextView label;
        /** The position of this view. */
        int position;
        /** The X coordinate of the last down event. */
        float downX = Float.NaN;
        public ScrollableListItem(Context context) {
            this(context, null, 0);
        }
        private ScrollableListItem(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // Uses the adapter's inflater, which is why this item is an inner class and not a
            // static one.
            inflater.inflate(R.layout.drop_down_list_item, this, true);
            this.label = (TextView) findViewById(R.id.text);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean result = false;
            try {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a down-up pair sets and reads downX; an up with no recorded down leaves
                    // NaN, so the distance is NaN, the comparison fails and no click fires.
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float deltaX = Math.abs(ev.getX() - downX);
                    // A touch that barely moved horizontally counts as a click.
                    if (deltaX < 20.0f) {
                        performClick();
                    }
                    downX = Float.NaN;
                    break;
                }
                // The scroll view always receives the event, so long labels can still be scrolled.
                result = super.onTouchEvent(ev);
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        public boolean performClick() {
            // Routes the tap to the dialog with this row's position, as though the dialog's own
            // list had been clicked.
            dialog.onClick(dialog.getDialog(), position);
            return super.performClick();
        }
    }
}
