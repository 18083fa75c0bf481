/*
 * Updates the match indicator each time the confirm-passcode text changes, by comparing it with
 * the new-passcode field and applying the presenter's compliance rule.
 */
package com.lanrilor.login.ui.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lanrilor.util.Logger;

class ConfirmPasscodeWatcher
  implements TextWatcher
{
  final SDKChangePasscodeFragment fragment;
  
  ConfirmPasscodeWatcher(SDKChangePasscodeFragment fragment)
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
    // A non-empty value equal to the new passcode shows the match mark and clears the new-field
    // error only when compliant. A matching but non-compliant value leaves both as they were.
    if ((!TextUtils.isEmpty(editable)) && (this.fragment.newPasscodeField.getText().toString().equals(editable.toString()))) {
      Logger.debug("Passcode entered are compliant and matched");
      if (this.fragment.presenter.isPasscodeCompliant(editable.toString()))
      {
        this.fragment.matchIndicator.setVisibility(0);
        this.fragment.newPasscodeField.setError(null);
      }
    }
    else {
      // Empty or different text hides the mark (4 is invisible but keeps its space) and clears the
      // confirm-field error.
      this.fragment.matchIndicator.setVisibility(4);
      this.fragment.confirmPasscodeField.setError(null);
    }
  }
}
