/*
 * Reformats an editable phone number as the user types, using a libphonenumber AsYouTypeFormatter
 * for a region code. beforeTextChanged sorts each edit into a state code. onTextChanged may turn
 * that state into a reset. A reset sets justCleared, which stops formatting until the field is
 * emptied. Otherwise afterTextChanged feeds every non-separator character to the formatter again,
 * replaces the whole text and restores the cursor. suppressChanges stops the watcher's own replace
 * from being handled as a user edit.
 */
package com.lanrilor.telephony;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberFormattingTextWatcher
  implements TextWatcher
{
  /**
   * Set by resetFormatter. While true, all three callbacks skip formatting, and afterTextChanged
   * clears it only once the text length is zero.
   */
  private boolean justCleared;
  private AsYouTypeFormatter formatter;
  private boolean suppressChanges = false;
  /**
   * Edit kind found in beforeTextChanged: 1 is an insert at the end, 0 is a delete at the end, 2
   * is a change with no separators, and 3 is anything else. onTextChanged acts only on 1 and 3.
   */
  private int state;

  public PhoneNumberFormattingTextWatcher()
  {
    this(Locale.getDefault().getCountry());
  }

  public PhoneNumberFormattingTextWatcher(String countryCode)
  {
    // A null region is rejected here, before any formatter is built.
    if (countryCode == null) {
      throw new IllegalArgumentException();
    }
    formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
  }

  private String formatDigit(char c, boolean rememberPosition) {
    if (rememberPosition) {
      return formatter.inputDigitAndRememberPosition(c);
    }
    return formatter.inputDigit(c);
  }
  private void resetFormatter() {
    justCleared = true;
    formatter.clear();
  }

  // True if the given range contains at least one separator character.
  private static boolean hasSeparator(CharSequence s, int start, int count) {
    for (int i = start; i < start + count; i++) {
      if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
        return true;
      }
    }
    return false;
  }
  @Override
  public synchronized void afterTextChanged(Editable s) {
    if (justCleared)
      justCleared = s.length() != 0;
    else if ((!suppressChanges)) {
      String phoneNumber = null;

      // Index of the character just before the cursor. For "12|3" the selection end is 2, so this
      // is 1.
      int selectionIndex = Selection.getSelectionEnd(s) - 1;
      boolean nextIsCurSelectionIndex = false;

      formatter.clear();

      int curIndex = 0;

      char lastNonSeparator = 0;
      int len = s.length();
      while (curIndex < len) {
        char digit = s.charAt(curIndex);
        if (PhoneNumberUtils.isNonSeparator(digit)) {
          // Each character is fed one step late. The flag set at the cursor index therefore lands
          // on the last non-separator at or before the cursor. For "12|3", '2' is fed with
          // remember=true.
          if (lastNonSeparator != 0) {
            phoneNumber = formatDigit(lastNonSeparator, nextIsCurSelectionIndex);
            nextIsCurSelectionIndex = false;
          }
          lastNonSeparator = digit;
        }
        if (curIndex == selectionIndex) {
          nextIsCurSelectionIndex = true;
        }
        curIndex++;
      }
      if (lastNonSeparator != 0) {
        phoneNumber = formatDigit(lastNonSeparator, nextIsCurSelectionIndex);
      }

      // Stays null when the text holds no non-separators, and then the text is left untouched.
      if (phoneNumber != null) {
        int newSelectionIndex = formatter.getRememberedPosition();
        suppressChanges = true;
        s.replace(0, s.length(), phoneNumber, 0, phoneNumber.length());
        // The replace can be changed by input filters, so the cursor is set only if the text came
        // out exactly as formatted.
        if (phoneNumber.equals(s.toString())) {
          Selection.setSelection(s, newSelectionIndex);
        }
        suppressChanges = false;
      }
    }
  }
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    if ((suppressChanges) || (justCleared)) {
      return;
    }
    // Typing at the end of "123" gives start 3 and count 0, so state is 1.
    if ((count == 0) && (s.length() == start)) {
      state = 1;
    } else if ((after == 0) && (start + count == s.length()) && (count > 0))
      state = 0;
    else if ((count > 0) && (!hasSeparator(s, start, count)))
      state = 2;
    else
      state = 3;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if ((suppressChanges) || (justCleared)) {
      return;
    }
    // A general edit whose inserted characters hold no separators is downgraded to 2, so it keeps
    // formatting.
    if ((state == 3) && (count > 0) && (!hasSeparator(s, start, count)))
      state = 2;
    // A separator typed at the end, or any other general edit, stops formatting until the field is
    // cleared.
    if ((state == 1) && (count > 0) && (hasSeparator(s, start, count)))
      resetFormatter();
    else if (state == 3)
      resetFormatter();
  }
}
