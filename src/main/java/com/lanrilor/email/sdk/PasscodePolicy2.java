/*
 * Reports the passcode as enabled when the PasscodePoliciesV2 AuthenticationType setting is
 * nonzero.
 */
package com.lanrilor.email.sdk;

import com.lanrilor.sdk.context.SDKContextManager;

public class PasscodePolicy2 {

  public static boolean isPasscodeEnabled(){
    return SDKContextManager.getSDKContext().getSDKConfiguration().
        getIntValue("PasscodePoliciesV2",
            "AuthenticationType") != 0;
  }
}
