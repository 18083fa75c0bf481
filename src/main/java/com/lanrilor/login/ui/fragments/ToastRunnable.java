/*
 * Shows a long toast (duration 1) with the given string resource through the application context,
 * only while the dialog is resumed.
 */
package com.lanrilor.login.ui.fragments;

import android.widget.Toast;

class ToastRunnable
  implements Runnable
{
  final ServerURLDialogFragment fragment;
  final int messageRes;
  
  ToastRunnable(ServerURLDialogFragment fragment, int messageRes)
  {
    this.fragment = fragment;
    this.messageRes = messageRes;
  }
  
  @Override
  public void run() {
    if (this.fragment.resumed)
      Toast.makeText(this.fragment.getActivity().getApplicationContext(), this.messageRes, 1).show();
  }
}
