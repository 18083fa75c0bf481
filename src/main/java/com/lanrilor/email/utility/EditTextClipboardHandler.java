/*
 * Pastes clipboard text into an EditText and adjusts spacing around it. When copying to the native
 * clipboard is not allowed, it also takes over the cut and paste menu actions. readClipboard
 * returns the system clip unless that clip is flagged with the discard label, and otherwise falls
 * back to the InboxClipboardManager clip. pasteClip then adjusts one space on each side of the
 * selection and replaces the selection with the first item's text. It appends any further items at
 * the original selection end. replaceRange does the buffer edit for both paste and cut.
 */
package com.lanrilor.email.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.method.TransformationMethod;
import android.view.MenuItem;
import android.widget.EditText;

import com.lanrilor.email.InboxClipboardManager;
import com.lanrilor.email.R;
import com.lanrilor.emailcommon.utility.Utility;

/**
 * Edit text clipboard handler.
 */
public class EditTextClipboardHandler extends TextViewClipboardHandler
{
    public EditTextClipboardHandler(EditText editText)
    {
        super(editText);
    }

    /**
     * Edits the EditText buffer directly. The edit is skipped when either index is negative, which
     * is what the selection getters return when there is no selection.
     */
    private void replaceRange(int beforeStart, int beforeEnd, CharSequence replacement)
    {
        if ((beforeStart >= 0) && (beforeEnd >= 0))
        {
            Editable buffer = ((EditText) textView).getText();
            buffer.replace(beforeStart, beforeEnd, replacement);
        }
    }

    private void pasteClip(ClipData clipData)
    {
        if (clipData != null)
        {
            // These are the selection bounds before any edit. afterStart and afterEnd follow the
            // selection as spaces are removed or added, and bufferLengthDiff holds the size of
            // that shift.
            int beforeStart = textView.getSelectionStart();
            int beforeEnd = textView.getSelectionEnd();
            int afterStart = beforeStart;
            int afterEnd = beforeEnd;
            int bufferLengthDiff = 0;

            Editable buffer = ((EditText) textView).getText();
            // Only the first item goes through spacing and selection replacement; the loop at the
            // end handles the remaining items.
            ClipData.Item clipItem = clipData.getItemAt(0);
            if (clipItem != null)
            {
                CharSequence coercedText = clipItem.coerceToText(textView.getContext());
                CharSequence visibleBuffer = buffer;
                // Character checks read the transformed text, such as a password mask, while all
                // edits go to the raw buffer.
                TransformationMethod method = textView.getTransformationMethod();
                if (method != null)
                {
                    visibleBuffer = method.getTransformation(buffer, textView);
                }
                if (coercedText.length() > 0)
                {
                    // Remove one space to avoid double spacing, or add one to separate words
                    if (beforeStart > 0)
                    {
                        // Double-space case: with buffer "ab ", cursor 3 and clip " x", the space
                        // at index 2 is deleted and bufferLengthDiff becomes 1. The selection then
                        // shifts to 2..2, so the result reads "ab x".
                        char previousChar = visibleBuffer.charAt(beforeStart - 1);
                        char pasteStartChar = coercedText.charAt(0);
                        if (Character.isSpaceChar(previousChar) && Character.isSpaceChar(pasteStartChar))
                        {
                            bufferLengthDiff = buffer.length();
                            buffer.delete(beforeStart - 1, beforeStart);
                            bufferLengthDiff -= buffer.length();
                            afterStart -= bufferLengthDiff;
                            afterEnd -= bufferLengthDiff;
                        }
                        else if (!Character.isSpaceChar(previousChar) && (previousChar != '\n') &&
                                        !(Character.isSpaceChar(pasteStartChar) || (pasteStartChar == '\n')))
                        {
                            // Word-joining case: with buffer "ab", cursor 2 and clip "cd", a space
                            // is inserted at 2 and the selection moves to 3..3, giving "ab cd". A
                            // newline on either side counts as a separator, so no space is added
                            // next to it.
                            bufferLengthDiff = buffer.length();
                            buffer.replace(beforeStart, beforeStart, " ");
                            bufferLengthDiff = buffer.length() - bufferLengthDiff;
                            afterStart += bufferLengthDiff;
                            afterEnd += bufferLengthDiff;
                        }
                    }

                    // Remove one space to avoid double spacing, or add one to separate words.
                    // Checked after the selection end was already updated with the pasting position.
                    if (afterEnd < buffer.length())
                    {
                        // afterEnd already includes the leading adjustment, so it points at the
                        // first character after the selection. Edits here all fall after the
                        // selection, so afterStart and afterEnd stay valid.
                        char pasteEndChar = coercedText.charAt(coercedText.length() - 1);
                        char nextChar = visibleBuffer.charAt(afterEnd);
                        if (Character.isSpaceChar(pasteEndChar) && Character.isSpaceChar(nextChar))
                        {
                            buffer.delete(afterEnd, afterEnd + 1);
                        }
                        else if (!(Character.isSpaceChar(pasteEndChar) || (pasteEndChar == '\n')) &&
                                        !Character.isSpaceChar(nextChar) && (nextChar != '\n'))
                        {
                            buffer.replace(afterEnd, afterEnd, " ");
                        }
                    }
                }

                // Replace the selection, adjusted by the spacing changes, with the pasted text
                long coords = com.lanrilor.emailcommon.utility.Utility.packRangeInLong(afterStart, afterEnd);
                // The adjusted range goes through Utility's pack and unpack helpers, and the
                // result is handed to replaceRange, which swaps the selection for the clip text.
                int pastedStart = Utility.unpackRangeStartFromLong(coords);
                int pastedEnd = Utility.unpackRangeEndFromLong(coords);
                replaceRange(pastedStart, pastedEnd, coercedText);
            }
            // Each further item is coerced to text and inserted at beforeEnd, followed by a
            // newline. Because every insert uses that same pre-edit offset, later items end up
            // before earlier ones.
            for (int i = 1; i < clipData.getItemCount(); i++)
            {
                buffer.insert(beforeEnd, "\n");
                buffer.insert(beforeEnd, clipData.getItemAt(i).coerceToText(textView.getContext()));
            }
        }
    }

    /**
     * Returns the system primary clip unless its description label equals the discard_label
     * string. In that case, or when there is no system clip, it uses the InboxClipboardManager
     * clip instead; pasteClip ignores a null result.
     */
    private ClipData readClipboard()
    {
        Context context = textView.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null)
        {
            CharSequence label = clipData.getDescription().getLabel();
            String discardLabel = context.getString(R.string.discard_label);
            if ((label != null) && label.toString().equals(discardLabel))
            {
                // Discard clip if flagged
                clipData = null;
            }
        }

        if (clipData == null)
        {
            // Read from Inbox clipboard if nothing in system clipboard
            clipData = InboxClipboardManager.getInstance(textView.getContext()).getClipData();
        }
        return clipData;
    }

    /**
     * Try to handle the given paste action.
     *
     * @param itemId The action id of a paste action that should be executed.
     * @return Whether the managed action was handled.
     * @see android.R.id#paste
     * @see android.content.ClipboardManager
     */
    public final boolean handlePasteAction(int itemId)
    {
        // Unlike onMenuItemSelected, this pastes no matter what isCopyingToNativeClipboardAllowed
        // returns. It returns true only for android.R.id.paste.
        boolean res = false;
        switch (itemId)
        {
            case android.R.id.paste:
                pasteClip(readClipboard());
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Acts only when copying to the native clipboard is not allowed, and the superclass
     * handleMenuAction gets first chance at the item. Cut copies the selected text to the Inbox
     * clipboard and then clears the selection through replaceRange. Paste goes through
     * readClipboard and pasteClip, and every other item returns false.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem)
    {
        if (!isCopyingToNativeClipboardAllowed())
        {
            int itemId = menuItem.getItemId();
            if (super.handleMenuAction(itemId))
            {
                return true;
            }
            switch (itemId)
            {
                case android.R.id.cut:
                    copyToInboxClipboard(getSelectedText());
                    replaceRange(textView.getSelectionStart(), textView.getSelectionEnd(), "");
                    return true;
                case android.R.id.paste:
                    pasteClip(readClipboard());
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
}
