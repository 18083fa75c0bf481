/*
 * Posted by onFailure: re-enables input and shows the remaining number as an error on the
 * new-passcode field, using the same string as the attempt error.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.core.R;

class ShowFailureRunnable
  implements Runnable
{
  final SDKChangePasscodeFragment fragment;
  final int left;
  
  ShowFailureRunnable(SDKChangePasscodeFragment fragment, int left)
  {
    this.fragment = fragment;
    this.left = left;
  }
  
  @Override
  public void run() {
    this.fragment.setInputEnabled(true);
    this.fragment.newPasscodeField.setError(this.fragment.getString(R.string.passcode_error_count, new Object[] { Integer.valueOf(this.left) }));
  }
}
