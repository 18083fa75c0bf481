/*
 * Shows a presenter error on the field it concerns, then re-enables input.
 */
package com.lanrilor.login.ui.fragments;

class ShowPasscodeErrorRunnable
  implements Runnable
{
  final SDKChangePasscodeFragment fragment;
  final boolean clearFields;
  final int errorRes;
  
  ShowPasscodeErrorRunnable(SDKChangePasscodeFragment fragment, boolean clearFields, int errorRes)
  {
    this.fragment = fragment;
    this.clearFields = clearFields;
    this.errorRes = errorRes;
  }
  
  @Override
  public void run() {
    // Both flags together mean the submit's own current-passcode check failed, so that field is
    // cleared and gets the error.
    if ((this.fragment.inputLocked) && (!this.fragment.currentPasscodeValid)) {
      this.fragment.currentPasscodeField.setText("");
      this.fragment.currentPasscodeField.setError(this.fragment.getString(this.errorRes));
    } else {
      if (this.clearFields) {
        this.fragment.newPasscodeField.setText("");
        this.fragment.confirmPasscodeField.setText("");
      }
      this.fragment.newPasscodeField.setError(this.fragment.getString(this.errorRes));
    }
    // Runs last on every path, which also resets currentPasscodeValid to false.
    this.fragment.setInputEnabled(true);
  }
}
