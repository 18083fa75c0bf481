/*
 * Intercepts a TextView's select-all and copy menu actions so that, when native clipboard copying
 * is not allowed, the selection goes to the inbox clipboard through the inherited handler.
 * handleMenuItem is the entry point. A false result hands the item back to the TextView's normal
 * handling.
 */
package com.lanrilor.email.utility;

import android.text.Selection;
import android.text.Spannable;
import android.view.MenuItem;
import android.widget.TextView;

public class TextViewClipboardHandler extends InboxClipboardHandler {

    protected final TextView textView;

    public TextViewClipboardHandler(TextView textView) {
        super(textView.getContext());
        this.textView = textView;
    }

    public final CharSequence getSelectedText(){
        int startIndex = textView.getSelectionStart();
        int endIndex = textView.getSelectionEnd();
        return textView.getText().subSequence(startIndex, endIndex);
    }

    /**
     * If copying to the native clipboard is allowed, the normal functionality continues.
     * @param menuItem
     * @return true if the item was handled here.
     */
    public boolean handleMenuItem(MenuItem menuItem){
        if(isCopyingToNativeClipboardAllowed())
            return false;
        return handleMenuAction(menuItem.getItemId());
    }

    protected final boolean handleMenuAction(int itemId) {
        switch (itemId) {
            case android.R.id.selectAll:
                // The cast requires the TextView's text to be Spannable, as selectable or editable
                // text is.
                Selection.setSelection((Spannable) textView.getText(), 0, textView.getText().length());
                break;
            case android.R.id.copy:
                copyToInboxClipboard(getSelectedText());
                break;
            // Any other item falls through to the TextView's own handling.
            default:
                return false;
        }
        return true;
    }
}
