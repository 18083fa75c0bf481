/*
 * Handles copy, cut, paste and share for a text view according to the clipboard mode. In global
 * mode the system clipboard holds the real text. In the other mode the system clipboard gets a
 * placeholder string, and a ClipboardSyncTask writes the real text to per-app content providers.
 * Paste then swaps the placeholder for the text read from this app's provider. Sharing is blocked
 * outside global mode. onTextContextMenuItem needs the two-argument constructor and casts the view
 * to EditText and ClipDataProvider.
 */
package com.lanrilor.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.TaskProcessor;

/**
 * A delegate for TextView copy paste options
 */
public class CopyPasteDelegate {
    public final static String LABEL = "Lanrilor app content";
    private final static int ID_COPY = android.R.id.copy;
    private final static int ID_PASTE = android.R.id.paste;
    private final static int ID_CUT = android.R.id.cut;
    private final static int ID_SHARE = android.R.id.shareText;
    protected Context mContext;
    /**
     * This is null when the context-only constructor is used.
     */
    private TextView mTextView;

    /**
     * Bound to the main looper, so posted copies run on the UI thread whichever thread calls in.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CopyPasteDelegate(Context context) {
        mContext = context;
    }

    public CopyPasteDelegate(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    public void copy(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        if (ClipBoardUtility.getClipboardMode() == ClipBoardUtility.GLOBAL_CLIPBOARD_MODE) {
            clip = ClipData.newPlainText(LABEL, text);
        } else {
            // getPasteData compares the system clip against this placeholder to know that the real
            // text is in the private store.
            clip = ClipData.newPlainText(LABEL, mContext.getString(CoreResources.StringIds.clipboardPlaceholderText));
            //copy text to lanrilor clipboard.
            TaskProcessor taskProcessor = new TaskProcessor();
            taskProcessor.addTask(new ClipboardSyncTask(mContext, text));
            taskProcessor.startExecution();
        }
        // A clip is set in both modes. In private mode it is the placeholder.
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public void copyTextToClipboard(final String text) {
        // JavaScript bridge calls arrive off the main thread, so the copy is posted to the
        // main-looper handler.
        mHandler.post(new CopyTextRunnable(this, text));
    }

    public ClipData getPasteData() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (ClipBoardUtility.getClipboardMode() == ClipBoardUtility.GLOBAL_CLIPBOARD_MODE) {
            if (clipboard.hasPrimaryClip()) {
                return clipboard.getPrimaryClip();
            }
        } else {
            if (clipboard.hasPrimaryClip()) {
                String dummyText = mContext.getString(CoreResources.StringIds.clipboardPlaceholderText);
                // Only the first item's text is compared. A match means the real text sits in this
                // app's private store. Any other clip is returned unchanged.
                if (dummyText.equals(clipboard.getPrimaryClip().getItemAt(0).getText())) {
                    return getClipFromLanrilorClipboard();
                } else {
                    return clipboard.getPrimaryClip();
                }
            }
        }
        // Reached only when the system clipboard holds no clip.
        return null;
    }

    public boolean onTextContextMenuItem(int id) {
        boolean isConsumed = false;

        // Without focus, the range covers the whole text.
        int min = 0;
        int max = mTextView.getText().length();

        if (mTextView.isFocused()) {
            final int selStart = mTextView.getSelectionStart();
            final int selEnd = mTextView.getSelectionEnd();
            // Selection ends may come reversed or as -1. Ordering and clamping give a valid range:
            // 7 and 3 become 3..7, and -1 and -1 become 0..0.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        // Other ids are not consumed and return false.
        switch (id) {
            case ID_PASTE:
                paste(min, max);
                isConsumed = true;
                break;
            case ID_CUT:
                // Cut copies the range first and then deletes it, which requires the view to be an
                // EditText.
                copy(mTextView.getText().subSequence(min, max));
                ((EditText) mTextView).getText().delete(min, max);
                isConsumed = true;
                break;
            case ID_COPY:
                copy(mTextView.getText().subSequence(min, max));
                isConsumed = true;
                break;
            case ID_SHARE:
                share(mTextView.getText().subSequence(min, max));
                isConsumed = true;
                break;
        }
        return isConsumed;
    }

    protected void share(CharSequence text) {
        if (ClipBoardUtility.getClipboardMode() == ClipBoardUtility.GLOBAL_CLIPBOARD_MODE) {
            String selectedString = text.toString();
            // An empty selection shares nothing.
            if (selectedString != null && !selectedString.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.removeExtra(Intent.EXTRA_TEXT);
                intent.putExtra(Intent.EXTRA_TEXT, selectedString);
                mContext.startActivity(Intent.createChooser(intent, null));
            }
        } else {
            Toast.makeText(mContext, CoreResources.StringIds.shareDisabledText, Toast.LENGTH_SHORT).show();
        }
    }

    private void paste(int min, int max) {
        // The view must implement ClipDataProvider, or this cast throws.
        ClipData clip = ((ClipDataProvider) mTextView).getPasteData();
        if (clip != null) {
            // Get the first item from the clipboard
            ClipData.Item item = clip.getItemAt(0);

            // Get the item's text
            CharSequence text = item.getText();
            if (text != null) {
                // The cursor moves to the range end, then the range is replaced with the first
                // item's text. Items whose text is null paste nothing.
                Selection.setSelection(((EditText) mTextView).getText(), max);
                ((EditText) mTextView).getText().replace(min, max, text);
            }
        }
    }

    private ClipData getClipFromLanrilorClipboard() {
        ClipData clipData = null;
        Uri uri = ClipBoardUtility.getClipUri(mContext.getPackageName());

        // Reads the clipData column of the first row in this app's provider. A null cursor or an
        // empty table yields null.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String clip = cursor.getString(cursor.getColumnIndex("clipData"));
                clipData = ClipData.newPlainText(LABEL, clip);
            }
            cursor.close();
        }
        return clipData;
    }
}
