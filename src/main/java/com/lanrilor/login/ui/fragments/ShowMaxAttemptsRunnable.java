/*
 * Posted by onProgress after a wrong current passcode. It clears that field, shows the
 * incorrect-passcode text with the attempt count, resets the passcode through the presenter and
 * asks the activity to show step 2.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.core.R;

class ShowMaxAttemptsRunnable
  implements Runnable
{
  final SDKChangePasscodeFragment fragment;
  
  ShowMaxAttemptsRunnable(SDKChangePasscodeFragment fragment, int current, int max)
  {
    this.fragment = fragment;
    this.current = current;
    this.max = max;
  }
  final int current; final int max;
  @Override
  public void run() {
    this.fragment.currentPasscodeField.setText("");
    // For example, current 3 and max 5 append " (3/5)" to the message; input is not re-enabled
    // here.
    this.fragment.currentPasscodeField.setError(this.fragment.getString(R.string.incorrect_passcode) + " (" + this.current + "/" + this.max + ")");
    this.fragment.presenter.resetPasscode();
    ((IFragmentSwitcher)this.fragment.getActivity()).showStep(2);
  }
}
