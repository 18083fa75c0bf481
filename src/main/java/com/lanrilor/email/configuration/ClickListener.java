/*
 * Routes taps on the login and cancel views to the authentication activity, clearing errors
 * through AuthenticationActivity first on every click.
 */
package com.lanrilor.email.configuration;

import android.view.View;

import com.lanrilor.email.R;

class ClickListener
  implements View.OnClickListener
{
  final AuthenticationActivity activity;

  ClickListener(AuthenticationActivity paramAuthenticationActivity)
  {
    this.activity = paramAuthenticationActivity;
  }

  public void onClick(View paramView)
  {
    AuthenticationActivity.clearErrors();
    if (paramView.getId() == R.id.login)
      this.activity.submitCredentials();
    else if (paramView.getId() == R.id.cancel)
    {
      // Setup is cancelled before the activity finishes; any other view id only clears errors.
      AuthenticationActivity.cancelSetup();
      this.activity.finish();
    }
  }
}
