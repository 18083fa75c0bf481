/*
 * Hides the dialog's status text (4 is invisible) while the dialog is resumed; resetStatus posts
 * it.
 */
package com.lanrilor.login.ui.fragments;

class HideStatusRunnable
  implements Runnable
{
  final ServerURLDialogFragment fragment;
  
  HideStatusRunnable(ServerURLDialogFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    if (this.fragment.resumed)
      this.fragment.statusText.setVisibility(4);
  }
}
