/*
 * Supplies the rows of a move-to-mailbox dialog. Each MailboxDialogItem becomes a horizontally
 * scrollable row showing its display name, indented by depth. Each row's id and enabled state come
 * from its item. Rows detect taps themselves and report the row position to the
 * MoveMessageToDialog's onClick. A static helper builds the MailboxLoader for a given account.
 */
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

import com.lanrilor.email.AddressFormatter;
import com.lanrilor.email.Email;
import com.lanrilor.email.R;
import com.lanrilor.email.mailbox.MailboxDialogItem;
import com.lanrilor.email.mailbox.MailboxLoader;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.utility.TextUtilities;
import com.google.common.base.Strings;

/* package */ class MailboxMoveAdapter extends ArrayAdapter<MailboxDialogItem> {
        /**
         * Used by each MailboxItemView to inflate its row layout.
         */
        private LayoutInflater inflater;
        private MoveMessageToDialog dialog;

        /**
         * The simple_list_item_1 resource passed to the superclass is never used for drawing,
         * because getView builds its own rows.
         */
        public MailboxMoveAdapter(Context context, MoveMessageToDialog dialog) {
            super(context, android.R.layout.simple_list_item_1);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dialog = dialog;
        }

        static Loader<Cursor> createMailboxLoader(Context context, long accountId) {
            if (AppLog.DEBUG && Email.debugLogging) {
                Log.d("EmailApp", "MailboxDialogAdapter#createLoader accountId=" + accountId);
            }

            return new MailboxLoader(context, accountId);
        }

        /** Returns the name shown for a mailbox item. */
        private static String getMailboxDisplayName(Context context, MailboxDialogItem dialogItem) {
            return AddressFormatter.getInstance(context).getDisplayName(dialogItem.getType(), dialogItem.getId(), dialogItem.getName());
        }

        /**
         * Returning false makes the list ask isEnabled for each position, so items whose isEnabled
         * is false cannot be chosen.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the mailbox id, not the position.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is cast straight to MailboxItemView, so this relies on the
            // list only handing back rows created here.
            MailboxItemView item;
            if (convertView == null) {
                item = new MailboxItemView(getContext());
            } else {
                item = (MailboxItemView) convertView;
            }

            // Needed for click events to the dialog.
            item.setPosition(position);

            TextView text = item.getTextView();
            
            MailboxDialogItem mailbox = getItem(position);
            // Each depth level adds four spaces. For example, depth 2 gives eight spaces of
            // indentation.
            int indentLevel = mailbox.getDepth();
            String mailboxName = getMailboxDisplayName(getContext(), mailbox);

            
            // For right-to-left names, the spaces go after the text, so the indentation still
            // appears on the side where the name starts.
            if (TextUtilities.isRtl(mailboxName)) {
                text.setText(mailboxName + Strings.repeat(" ", indentLevel * 4));
            } else {
                text.setText(Strings.repeat(" ", indentLevel * 4) + mailboxName);
            }

            return item;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        private class MailboxItemView extends HorizontalScrollView {
            TextView textView;
            int position;

        	/**
        	 * NaN marks that no ACTION_DOWN has been seen. An ACTION_UP without a matching down
        	 * compares against NaN, so the test is false and no click fires.
        	 */
        	float downX = Float.NaN;
            
            public MailboxItemView(Context context) {
                this(context, null, 0);
            }

            public MailboxItemView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                // Inflates the row layout as a child of this scroll view, then keeps a reference
                // to its text view.
                inflater.inflate(R.layout.mailbox_move_list_item, this, true);
                textView = (TextView) findViewById(R.id.mailbox_move_text_view);
            }

            public TextView getTextView() {
                return textView;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public int getPosition() {
                return position;
            }            

    	    @Override
    	    public boolean onTouchEvent(MotionEvent ev) {
    	        boolean result = false;
    	        // Exceptions are swallowed here, and the method reports the event as not consumed.
    	        try {
        	    	switch(ev.getAction()) {        	        
            	        case MotionEvent.ACTION_DOWN:
            	        	downX = ev.getX();
            	            break;
            	        case MotionEvent.ACTION_UP:
            	        	float movedX = ev.getX();
            	            // A finger that ends within 20 pixels horizontally of where it went
            	            // down counts as a tap. A longer move is treated as a horizontal
            	            // scroll of the row.
            	            if (Math.abs(movedX - downX) < 20.0f) {
            	                performClick();
            	            }
            	            downX = Float.NaN;
            	            break;
		             }
            	     // The scroll view still handles every event, so the row can scroll
            	     // horizontally even when a tap was detected.
            	     result = super.onTouchEvent(ev);
            	} catch (Exception e) {
            		//Should never throw but we don't want to crash if it does.
            	}
            	return result;
    	    }

            @Override
            public boolean performClick() {
                // Reports this row's position to the dialog as though a dialog list item had been
                // chosen, then runs the normal click handling.
                dialog.onClick(dialog.getDialog(), getPosition());
                return super.performClick();
            }
        }
    }
