/*
 * Shows the given message in red in the dialog's status text, only while the dialog is resumed;
 * posted by showErrorStatus after the status reset.
 */
package com.lanrilor.login.ui.fragments;

class ShowErrorStatusRunnable
  implements Runnable
{
  final ServerURLDialogFragment fragment;
  final String message;
  
  ShowErrorStatusRunnable(ServerURLDialogFragment fragment, String message)
  {
    this.fragment = fragment;
    this.message = message;
  }
  
  @Override
  public void run() {
    if (this.fragment.resumed) {
      this.fragment.statusText.setVisibility(0);
      this.fragment.statusText.setText(this.message);
      // -65536 is the ARGB value 0xFFFF0000, opaque red.
      this.fragment.statusText.setTextColor(-65536);
    }
  }
}
