package com.lanrilor.email.sdk;

import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.executor.ResultCallback;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

/**
 * Receives the queued upgrade's outcome. Only a true result lets the owner's login chain continue
 * with the saved data model; false or an exception fails the SDK callback with the rotation
 * failure status.
 */
class RotationCallback implements ResultCallback<Boolean> {

  final KeyRotationHandler owner;

  RotationCallback(final KeyRotationHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(final Boolean result) {
    if (result) {
      AppLog.info("AppUpgradeHandler", "Key rotation from v2 to v3 was successful! Continuing with the login flow.");
      owner.handleNextHandler(owner.dataModel);
    } else {
      AppLog.error("AppUpgradeHandler", "Migration failed with result " + result);
      owner.callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE));
    }
  }

  /**
   * Exceptions thrown by performUpgrade end up here and are reported like a false result, with
   * only the message logged.
   */
  @Override
  public void onError(final Exception e) {
    AppLog.error("AppUpgradeHandler", "Upgrade failed due to Exception: " + e.getMessage());
    owner.callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE));
  }

}
