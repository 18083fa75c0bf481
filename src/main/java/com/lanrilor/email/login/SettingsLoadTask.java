/*
 * Reads the SSO state and grace periods from SdkSettings into fields while holding the instance
 * lock. call lets the load run as a Callable on an executor. The remaining grace period is
 * multiplied by 1000 to give idleTimeoutMillis, while lockoutPeriod keeps the raw grace period.
 */
package com.lanrilor.email.login;

import com.lanrilor.email.sdk.SdkSettings;
import com.lanrilor.sdk.LanriLorSDKException;

import java.util.concurrent.Callable;

/**
 * Queries settings from the LanriLor SDK.
 */
public class SettingsLoadTask implements Callable {

  private long idleTimeoutMillis;
  private boolean enabled = true;
  private long lockoutPeriod;
  private SdkSettings sdkConfig;

  public SettingsLoadTask() {
  }

  public synchronized Boolean loadSettings() throws LanriLorSDKException
  {
    enabled = sdkConfig.isSsoEnabled();
    idleTimeoutMillis = sdkConfig.getRemainingGracePeriod()*1000;
    lockoutPeriod = sdkConfig.getGracePeriod();

    return null;
  }

  @Override
  public Object call() throws LanriLorSDKException
  {
    return loadSettings();
  }

}
