/*
 * Keeps the sampler's network mode, last move time and upload status in the SDK's secure
 * preferences. A network mode of 0 means unset: resetNetworkMode writes 0 after each move, and the
 * next getNetworkMode call replaces it with the mode NetworkUtility detects.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.NetworkUtility;

/**
 * Represents Sampler preferences.
 */
public class SamplerPreferences {

  protected static String networkModeKey = "current_network_mode";
  protected static String lastMoveTimeKey = "last_data_move_time";
  protected static String dataSentStatusKey = "data_sent_status";
  /**
   * Read from the SDK context when the object is built, so that context must already be
   * initialised.
   */
  SDKSecurePreferences prefs = SDKContextManager.getSDKContext().getSDKSecurePreferences();

  public SamplerPreferences(Context context) {
  }

  public void resetNetworkMode() {
    prefs.putInt(networkModeKey, 0);
  }

  public void setDataSentStatus(int status) {
    prefs.putInt(dataSentStatusKey, status);
  }

  public void updateNetworkMode(Context context) {
    prefs.putInt(networkModeKey, NetworkUtility.getNetworkConnectionMode(context));
  }

  public void setLastMoveTime(String currentDateTime) {
    prefs.putString(lastMoveTimeKey, currentDateTime);
  }

  public int getNetworkMode(Context context) {
    // Detection happens only while the stored value is 0; any other stored mode is returned as it
    // is.
    if (prefs.getInt(networkModeKey, 0) == 0) {
      updateNetworkMode(context);
    }
    return prefs.getInt(networkModeKey, -1);
  }

  public String getLastMoveTime() {
    return prefs.getString(lastMoveTimeKey, null);
  }

}
