/*
 * Reformats phone-number text as it is typed, using libphonenumber's AsYouTypeFormatter for a
 * region code. After each change the watcher feeds every non-separator character back into a
 * cleared formatter, replaces the whole text with the result, and restores the cursor at the
 * position the formatter remembered. beforeTextChanged classifies each edit and onTextChanged uses
 * that class. Edits that add or delete separator characters reset the formatter, and formatting
 * then stays off until the field is empty. The formatting flag keeps the watcher from reacting to
 * its own replace call.
 */
package com.lanrilor.phone;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class AsYouTypeTextWatcher implements TextWatcher {
  private static final int EDIT_ADD = 1;
  private static final int EDIT_DELETE_TAIL = 0;
  private static final int EDIT_DELETE = 3;
  private static final int EDIT_REPLACE = 2;
  private boolean formatting = false;
  private AsYouTypeFormatter formatter;
  private int editType;
  private boolean resetPending;

  public AsYouTypeTextWatcher() {
    this(Locale.getDefault().getCountry());
  }

  public AsYouTypeTextWatcher(String countryCode) {
    if (countryCode == null) {
      // A null region code is rejected before the formatter is built.
      throw new IllegalArgumentException();
    }
    formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
  }

  /**
   * Remembering the position makes the formatter track where this digit ends up in its output, for
   * cursor restoration.
   */
  private String formatDigit(char nextDigit, boolean rememberPosition) {
    String formatted = null;
    if (rememberPosition) {
      formatted = formatter.inputDigitAndRememberPosition(nextDigit);
    } else {
      formatted = formatter.inputDigit(nextDigit);
    }
    return formatted;
  }

  // Returns null when the text holds no non-separator characters.
  private String formatText(CharSequence text, int cursorPosition) {
    String lastFormatted = null;
    char lastNonSeparator = '\0';
    boolean rememberPosition = false;
    // Clearing first means each pass formats the whole text from scratch.
    formatter.clear();
    int len = text.length();
    for (int i = 0; i < len; i++) {
      char nextChar = text.charAt(i);
      if (PhoneNumberUtils.isNonSeparator(nextChar)) {
        // Each non-separator is fed one step late, so the remember flag set at the cursor index
        // applies to the last digit before the cursor. For "1234" with cursor 2, '2' is fed with
        // remember true when '3' is seen.
        if (lastNonSeparator != '\0') {
          lastFormatted = formatDigit(lastNonSeparator, rememberPosition);
          rememberPosition = false;
        }
        lastNonSeparator = nextChar;
      }  // else The nextChar is separator.
      // A cursor at position p sits after character p-1; a cursor of 0 or -1 (no selection) never
      // sets the flag.
      if (i == cursorPosition - 1) {
        rememberPosition = true;
      }
    }
    if (lastNonSeparator != '\0') {
      lastFormatted = formatDigit(lastNonSeparator, rememberPosition);
    }
    return lastFormatted;
  }

  private void resetFormatter() {
    // Sets the flag that suspends formatting until afterTextChanged sees an empty text.
    resetPending = true;
    formatter.clear();
  }

  private boolean containsSeparator(CharSequence text, int start, int count) {
    boolean contains = false;
    // Scans the half-open range [start, start + count).
    for (int i = start; i < start + count; i++) {
      if (!PhoneNumberUtils.isNonSeparator(text.charAt(i))) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  @Override
  public synchronized void afterTextChanged(Editable text) {
    if (resetPending) {
      // After a reset, formatting stays suspended until the text is emptied.
      resetPending = (text.length() > 0);
      return;
    }
    if (!formatting) {
      String formatted = formatText(text, Selection.getSelectionEnd(text));
      if (formatted != null) {
        int rememberedPosition = formatter.getRememberedPosition();
        // While set, the callbacks fired by replace on this thread skip their work.
        formatting = true;
        text.replace(0, text.length(), formatted, 0, formatted.length());
        // The cursor is moved only when the text kept exactly the formatted string, so the
        // remembered position indexes the real text.
        if (formatted.equals(text.toString())) {
          Selection.setSelection(text, rememberedPosition);
        }
        formatting = false;
      }
    }
  }

  // Classifies the coming edit so that onTextChanged can decide whether to reset the formatter.
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    if (!formatting && !resetPending) {
      if (count == 0 && text.length() == start) {  // append
        editType = EDIT_ADD;
      } else if (after == 0 && start + count == text.length() && count > 0) {
        // delete tail.
        editType = EDIT_DELETE_TAIL;
      } else if (count > 0 && !containsSeparator(text, start, count)) {
        // replace content not including separator.
        editType = EDIT_REPLACE;
      } else {
        // delete or replace or add including separator
        editType = EDIT_DELETE;
      }
    }
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    if (!formatting && !resetPending) {
      // An edit that inserts text with no separator is treated as a plain replace and does not
      // reset.
      if (editType == EDIT_DELETE && count > 0 && !containsSeparator(text, start, count)) {
        editType = EDIT_REPLACE;
      }
      // Appending a separator means the user is formatting by hand, so automatic formatting stops;
      // tail deletes and separator-free replaces never reset.
      if (editType == EDIT_ADD && count > 0 && containsSeparator(text, start, count)) {
        resetFormatter();
      } else if (editType == EDIT_DELETE) {
        resetFormatter();
      }
    }
  }
}
