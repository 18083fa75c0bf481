/*
 * Posted by onError: re-enables the change-passcode input and puts the count, formatted into a
 * resource string, as an error on the new-passcode field.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.core.R;

class ShowAttemptErrorRunnable
  implements Runnable
{
  final SDKChangePasscodeFragment fragment;
  final int count;
  
  ShowAttemptErrorRunnable(SDKChangePasscodeFragment fragment, int count)
  {
    this.fragment = fragment;
    this.count = count;
  }
  
  @Override
  public void run() {
    this.fragment.setInputEnabled(true);
    this.fragment.newPasscodeField.setError(this.fragment.getString(R.string.passcode_error_count, new Object[] { Integer.valueOf(this.count) }));
  }
}
