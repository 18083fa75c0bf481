/*
 * Handles the Go key on the confirm-passcode field the same way as the submit button, except that
 * it does not move focus.
 */
package com.lanrilor.login.ui.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class ConfirmEditorActionListener
  implements TextView.OnEditorActionListener
{
  final SDKChangePasscodeFragment fragment;
  
  ConfirmEditorActionListener(SDKChangePasscodeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // 2 is the editor Go action. It locks input and submits only if the current passcode checks
    // out, and it is consumed even when that check fails; any other action returns false so
    // default handling runs.
    if (actionId == 2) {
      this.fragment.setInputEnabled(false);
      if (this.fragment.checkCurrentPasscode()) {
        this.fragment.submitNewPasscode();
      }
      return true;
    }
    return false;
  }
}
