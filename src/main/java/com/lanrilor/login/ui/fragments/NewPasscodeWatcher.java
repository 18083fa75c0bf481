/*
 * Keeps the compliant and match indicators in sync as the new passcode changes. The first check
 * shows compliance, and the second recomputes whether the confirm field equals the new value, so a
 * match is shown only for a compliant passcode.
 */
package com.lanrilor.login.ui.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lanrilor.util.Logger;

class NewPasscodeWatcher
  implements TextWatcher
{
  final SDKChangePasscodeFragment fragment;
  
  NewPasscodeWatcher(SDKChangePasscodeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }
  
  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
  }
  
  @Override
  public void afterTextChanged(Editable editable) {
    // Empty or non-compliant text hides both indicators. Compliant text shows only the compliant
    // mark here and leaves the match mark to the check below.
    if ((!TextUtils.isEmpty(editable)) && (this.fragment.presenter.isPasscodeCompliant(editable.toString()))) {
      Logger.debug("Passcode entered are compliant and matched");
      this.fragment.compliantIndicator.setVisibility(0);
    } else {
      this.fragment.matchIndicator.setVisibility(4);
      this.fragment.compliantIndicator.setVisibility(4);
    }
    // Match is shown only when the confirm text is non-empty, equal to the new text and compliant.
    // For example, new 1234 with confirm 1234 shows it if compliant, while confirm 123 hides it;
    // either way the confirm error is cleared.
    if ((TextUtils.isEmpty(this.fragment.confirmPasscodeField.getText().toString())) || (!this.fragment.confirmPasscodeField.getText().toString().equals(editable.toString())) || (!this.fragment.presenter.isPasscodeCompliant(editable.toString())))
    {
      this.fragment.matchIndicator.setVisibility(4);
      this.fragment.confirmPasscodeField.setError(null);
    } else {
      this.fragment.matchIndicator.setVisibility(0);
      this.fragment.confirmPasscodeField.setError(null);
    }
  }
}
