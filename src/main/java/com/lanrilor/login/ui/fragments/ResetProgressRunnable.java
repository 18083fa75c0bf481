/*
 * Takes the dialog out of its busy state while it is resumed. It hides the keyboard, re-enables
 * host, group id, connect and scan, and hides the progress bar and status text.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.login.LoginUtility;

class ResetProgressRunnable
  implements Runnable
{
  final ServerURLDialogFragment fragment;
  
  ResetProgressRunnable(ServerURLDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    if (this.fragment.resumed) {
      LoginUtility.hideKeyboard(this.fragment.getActivity());
      this.fragment.hostField.setEnabled(true);
      this.fragment.groupIdField.setEnabled(true);
      this.fragment.connectButton.setEnabled(true);
      this.fragment.scanButton.setEnabled(true);
      this.fragment.progressBar.setVisibility(4);
      this.fragment.statusText.setVisibility(4);
    }
  }
}
