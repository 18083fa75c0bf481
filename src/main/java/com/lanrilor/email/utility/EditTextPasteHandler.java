/*
 * Takes over cut and paste in an EditText when copying to the native clipboard is not allowed. A
 * paste takes the system clipboard clip, or a default clip when the system clip is empty or
 * carries this app's own label. The first item replaces the selection after its spacing is
 * adjusted. Every later item is inserted at the original selection end, followed by a newline. Cut
 * copies the selection with copyToInboxClipboard and then deletes it.
 */
package com.lanrilor.email.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.method.TransformationMethod;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.EditText;

import com.lanrilor.email.DefaultClipProvider;
import com.lanrilor.email.R;
import com.lanrilor.emailcommon.utility.Utility;

public class EditTextPasteHandler extends EditTextHelperBase {

	public EditTextPasteHandler(EditText editText) {
		super(editText);
	}

	/**
	 * Only changes spacing around the selection, and returns the shifted selection packed into one
	 * long for replaceText. Example: with "Hi " and the cursor at 3, pasting " there" deletes the
	 * space at index 2. The length drops by 1, so charsDeleted is -1 and selStart becomes 2. The
	 * trailing side works the same way, but a change there can't move the selection start. Empty
	 * text changes nothing.
	 */
	private long fixSpacingAndReplace(int selStart, int selEnd,
			CharSequence text, Editable editable) {
		TransformationMethod transMeth = this.editText
				.getTransformationMethod();
		// Characters are compared in the displayed form, through the transformation method when
		// there is one, rather than in the raw editable.
		CharSequence displayedText = transMeth == null ? editable : transMeth
				.getTransformation(editable, this.editText);

		if (text.length() > 0) {
			// Keep exactly one space between the pasted text and its
			// neighbours
			if (selStart > 0) {
				char charBeforePastedText = displayedText.charAt(selStart - 1);
				char charInsidePastedText = text.charAt(0);
				if (Character.isSpaceChar(charBeforePastedText)
						&& Character.isSpaceChar(charInsidePastedText)) {
					int originalLength = editable.length();
					editable.delete(selStart - 1, selStart);
					int charsDeleted = editable.length() - originalLength;
					selStart += charsDeleted;
					selEnd += charsDeleted;
				} else if (!(Character.isSpaceChar(charBeforePastedText)
						|| charBeforePastedText == '\n'
						|| Character.isSpaceChar(charInsidePastedText) || charInsidePastedText == '\n')) {
					int originalLength = editable.length();
					editable.replace(selStart, selStart, " ");
					int charsAdded = editable.length() - originalLength;
					selStart += charsAdded;
					selEnd += charsAdded;
				}
			}

			if (selEnd < editable.length()) {
				char charInsidePastedText = text.charAt(text.length() - 1);
				char charAfterPastedText = displayedText.charAt(selEnd);
				if (Character.isSpaceChar(charInsidePastedText)
						&& Character.isSpaceChar(charAfterPastedText)) {
					editable.delete(selEnd, selEnd + 1);
				} else if (!(Character.isSpaceChar(charInsidePastedText)
						|| charInsidePastedText == '\n'
						|| Character.isSpaceChar(charAfterPastedText) || charAfterPastedText == '\n')) {
					editable.replace(selEnd, selEnd, " ");
				}
			}
		}

		return Utility.packRange(selStart, selEnd);
	}

	private void pasteClip(ClipData clip) {
		if (clip == null)
			return;

		int originalSelectionStart = this.editText.getSelectionStart();
		int originalSelectionEnd = this.editText.getSelectionEnd();
		Editable editable = ((EditText) this.editText).getText();
		ClipData.Item firstAdditionalItem = clip.getItemAt(0);
		if (firstAdditionalItem != null) {
			CharSequence firstAdditionalItemText = firstAdditionalItem
					.coerceToText(this.editText.getContext());
			long selectionStartAndEnd = fixSpacingAndReplace(
					originalSelectionStart, originalSelectionEnd,
					firstAdditionalItemText, editable);
			replaceText(Utility.getRangeStart(selectionStartAndEnd),
					Utility.getRangeEnd(selectionStartAndEnd), firstAdditionalItemText);
		}
		// Now we put in the rest of the clip.
		for (int i = 1; i < clip.getItemCount(); i++) {
			// Each later item goes in at the same original position as text followed by "\n", so
			// it lands before any item inserted earlier at that position.
			editable.insert(originalSelectionEnd, "\n");
			editable.insert(originalSelectionEnd, clip.getItemAt(i).coerceToText(
					this.editText.getContext()));
		}
	}

	private ClipData getSystemClip() {
		Context context = this.editText.getContext();
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = clipboard.getPrimaryClip();
		String emailClipboardLabel = context
				.getString(R.string.clipdata_label_for_native_clipboard);
		// Check if clipData is null
		if (clipData == null) {
			return null;
		}
		// A clip without a label is always used. A clip whose label equals the app's
		// native-clipboard label string is ignored, and getClipOrDefault falls back to
		// DefaultClipProvider.
		if (clipData.getDescription().getLabel() == null) {
			return clipData;
		}
		if (clipData.getDescription().getLabel().toString()
				.equals(emailClipboardLabel)) {
			return null;
		}
		return clipData;
	}

	private ClipData getClipOrDefault() {
		ClipData clip = getSystemClip();
		return null == clip ? DefaultClipProvider.getInstance(
				editText.getContext()).getDefaultClip() : clip;
	}

	public void replaceText(int selStart, int selEnd, CharSequence dummyText) {
		// Only replace when both positions are valid
		if (selStart >= 0 && selEnd >= 0) {
			Editable editable = ((EditText) this.editText).getText();
			editable.replace(selStart, selEnd, dummyText);
		}
	}

	public boolean handleMenuItemId(int menuItemId) {
		if (menuItemId == android.R.id.paste) {
			pasteClip(getClipOrDefault());
			return true;
		}
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// When native copying is allowed, false is returned so the default handler does the work.
		// Otherwise an action counts as handled when handlesMenuItem accepts it or when it is cut
		// or paste, and true is returned to stop the default handling.
		if (!isCopyingToNativeClipboardAllowed()) {
			boolean processedAction = false;
			int menuItemId = item.getItemId();
			if (handlesMenuItem(menuItemId)) {
				processedAction = true;
			} else
				switch (menuItemId) {
				case android.R.id.cut:
					copyToInboxClipboard(getSelectedClip());
					replaceText(editText.getSelectionStart(),
							editText.getSelectionEnd(), "");
					processedAction = true;
					break;
				case android.R.id.paste:
					pasteClip(getClipOrDefault());
					processedAction = true;
					break;
				}
			if (processedAction) {
				return true;
			}
		}
		return false;
	}
}
