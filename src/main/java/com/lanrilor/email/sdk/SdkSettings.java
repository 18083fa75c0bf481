/*
 * Contract for reading enrollment credentials, profile JSON and single sign-on grace settings from
 * the SDK.
 */
package com.lanrilor.email.sdk;

import com.lanrilor.sdk.LanriLorSDKException;

/**
 * Settings read from the SDK; getters may throw LanriLorSDKException.
 */
public interface SdkSettings {

  /**
   * Declares no exception, so implementations must handle SDK errors themselves.
   */
  void initialize();

  String getProfileJson() throws LanriLorSDKException;

  String getUsername() throws LanriLorSDKException;

  String getPassword() throws LanriLorSDKException;

  int getGracePeriod() throws LanriLorSDKException;

  int getRemainingGracePeriod() throws LanriLorSDKException;

  boolean isSsoEnabled() throws LanriLorSDKException;

}
