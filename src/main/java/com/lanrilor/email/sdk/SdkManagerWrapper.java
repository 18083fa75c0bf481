/*
 * Lazily creates one SDKManager, kept in a static field shared by all instances, and registers the
 * app and a profile listener on every access. Each getter goes through getSdkManager, so a failed
 * init surfaces as LanriLorSDKException.
 */
package com.lanrilor.email.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.email.AppConfig;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.Logger;

import java.util.List;

public class SdkManagerWrapper implements SdkSettings {

  private static SDKManager sdkManager;
  private final Context context;

  public SdkManagerWrapper(Context context) {
    this.context = context;
  }


  /**
   * Gets the object of the {@link SDKManager}.
   * It will initialise the SDKManager if the object is null.
   *
   * @return Object of the {@link SDKManager}.
   * @throws LanriLorSDKException
   */
  private SDKManager getSdkManager() throws LanriLorSDKException {
    AppConfig emailAppConfig = AppConfig.getInstance();
    if (sdkManager == null) {
      emailAppConfig.setRegistrationId("");
      initSdk();
    }
    if (sdkManager == null) {
      throw new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
    }
    if (TextUtils.isEmpty(emailAppConfig.getRegistrationId())) {
      String awdid = sdkManager.getSecureAppInfo().register(LanriLorDevice.getAwDeviceUid(context), false);
      emailAppConfig.setRegistrationId(awdid == null ? "" : awdid);
    }
    sdkManager.registerProfileListener("com.lanrilor.android.eas.lanrilor");
    return sdkManager;
  }

  @Override
  public void initialize() {
    try {
      getSdkManager();
    } catch (LanriLorSDKException e) {
      Logger.e("Error in registering with sdk initialization" + e.getMessage());
    }
  }

  @Override
  public String getProfileJson() throws LanriLorSDKException {
    // Returns only the first profile of that type, or null when there is none.
    List<String> list = getSdkManager().getProfileJSONByType("com.lanrilor.android.eas.lanrilor");
    return (list != null && list.size() > 0) ? list.get(0) : null;
  }

  @Override
  public String getUsername() throws LanriLorSDKException {
    return getSdkManager().getSecureAppInfo().getEnrollmentUsername();
  }

  @Override
  public String getPassword() throws LanriLorSDKException {
    return getSdkManager().getSecureAppInfo().getEnrollmentPassword();
  }

  @Override
  public int getGracePeriod() throws LanriLorSDKException {
    return getSdkManager().getSSOGracePeriod();
  }

  @Override
  public int getRemainingGracePeriod() throws LanriLorSDKException {
    return getSdkManager().getSSORemainingGracePeriod();
  }

  @Override
  public boolean isSsoEnabled() throws LanriLorSDKException {
    return getSdkManager().isSSOEnabled();
  }

  public void initSdk() throws LanriLorSDKException {
    sdkManager = SDKManager.init(context);
  }

  /**
   * Replaces the shared manager but keeps the stored registration id, since the now non-null
   * manager skips the clearing step.
   */
  public void restartSdk() throws LanriLorSDKException {
    SDKManager.deinit();
    initSdk();
  }

}
