/*
 * Finishes a successful passcode change on the UI thread. It stores the configured passcode mode,
 * continues authentication if the session manager is initialized, then closes the activity.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.sdk.context.SDKContextManager;

class PasscodeSavedRunnable
  implements Runnable
{
  final SDKChangePasscodeFragment fragment;
  
  PasscodeSavedRunnable(SDKChangePasscodeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    SDKSessionManagerInternal sessionManager = SDKSessionManagerInternal.getInstance(this.fragment.getActivity().getApplicationContext());
    
    // The stored mode later decides the input type of the current-passcode field on the change
    // screen. commit writes synchronously before the activity finishes.
    SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putInt("PasscodeMode", this.fragment.passcodeMode).commit();
    // Authentication is continued before finish, while the activity it is handed still exists.
    if (sessionManager.isInitialized())
      SDKAppAuthenticator.getInstance(this.fragment.getActivity()).continueAuthentication(this.fragment.getActivity());
    this.fragment.getActivity().finish();
  }
}
