/*
 * Puts a host and group id, as passed to fillFields, into the dialog's two fields on the UI
 * thread.
 */
package com.lanrilor.login.ui.fragments;

class FillFieldsRunnable
  implements Runnable
{
  final ServerURLDialogFragment fragment;
  final String host;
  final String groupId;
  
  FillFieldsRunnable(ServerURLDialogFragment fragment, String host, String groupId)
  {
    this.fragment = fragment;
    this.host = host;
    this.groupId = groupId;
  }
  
  @Override
  public void run() {
    // Skipped when the dialog is not resumed, so the values are dropped rather than kept for
    // later.
    if (this.fragment.resumed) {
      this.fragment.hostField.setText(this.host);
      this.fragment.groupIdField.setText(this.groupId);
    }
  }
}
