/*
 * Submits the activity's credentials when the keyboard action arrives from a text field.
 */
package com.lanrilor.email.configuration;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener
  implements TextView.OnEditorActionListener
{
  final AuthenticationActivity activity;

  EditorActionListener(AuthenticationActivity paramAuthenticationActivity)
  {
    this.activity = paramAuthenticationActivity;
  }

  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // action id 2 is the keyboard's "go" action
    if (paramInt == 2)
    {
      this.activity.submitCredentials();
      // Returning true marks the action handled; any other action id returns false, so the default
      // handling still runs.
      return true;
    }
    return false;
  }
}
