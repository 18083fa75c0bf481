/*
 * Puts the dialog into a busy state while it is resumed. It hides the keyboard, disables the host,
 * group id, connect and scan controls, and shows the progress bar with the given status message.
 * ResetProgressRunnable undoes each of these.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.login.LoginUtility;

class ShowFailureStatusRunnable
  implements Runnable
{
  final ServerURLDialogFragment fragment;
  final int messageRes;
  
  ShowFailureStatusRunnable(ServerURLDialogFragment fragment, int messageRes)
  {
    this.fragment = fragment;
    this.messageRes = messageRes;
  }
  
  @Override
  public void run() {
    if (this.fragment.resumed) {
      LoginUtility.hideKeyboard(this.fragment.getActivity());
      this.fragment.hostField.setEnabled(false);
      this.fragment.groupIdField.setEnabled(false);
      this.fragment.connectButton.setEnabled(false);
      this.fragment.scanButton.setEnabled(false);
      this.fragment.progressBar.setVisibility(0);
      this.fragment.statusText.setVisibility(0);
      this.fragment.statusText.setText(this.messageRes);
    }
  }
}
