/*
 * Chooses a sampler subclass from the stored network mode: 1 gives wifi, 2 cellular and 3 roaming.
 * Mode 0 means unset, and getNetworkMode then detects the mode itself. Mode 4 refreshes the stored
 * mode and throws, and any other value returns null. The SDK context is initialised first because
 * the preferences read from it.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.sdk.context.SDKContextManager;

public class AppDataSamplerFactory {

  public static AppDataSampler getSampler(Context context, MasterKeyManager keyManager) {
    AppDataSampler noNetworkSampler = null;
    SDKContextManager.getSDKContext().init(context, keyManager);
    SamplerPreferences preferences = new SamplerPreferences(context);
    int networkMode = preferences.getNetworkMode(context);
    if (networkMode == 0)
        networkMode = preferences.getNetworkMode(context);
    else if (networkMode == 4) {
      preferences.updateNetworkMode(context);
      throw new IllegalStateException("No internet connectiion to sample usage");
    }
    if (networkMode == 1) {
      return new WifiDataSampler(context);
    } else if (networkMode == 2) {
      return new CellularDataSampler(context);
    } else if (networkMode == 3) {
      return new RoamingDataSampler(context);
    }
    return noNetworkSampler;
  }
}
