/*
 * Keeps a receiver, context, action and upgrade flag so that a later run can refresh the SDK
 * binding and then send the anchor-app upgrade intent.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.util.Log;

/*package*/ class AnchorUpgradeRunnable implements Runnable {

  /*package*/ final AbstractSDKBroadcastReceiver receiver;
  /*package*/ final Context context;
  /*package*/ final boolean upgrade;
  /*package*/ final String action;

  /*package*/ AnchorUpgradeRunnable(AbstractSDKBroadcastReceiver receiver, Context context, boolean upgrade, String action) {
    this.receiver = receiver;
    this.context = context;
    this.upgrade = upgrade;
    this.action = action;
  }

  @Override
  public void run() {
    try {
      Log.v("LanriLorSDK", "Refreshing the binding now.");
      // The upgrade intent is sent only if the refresh returns normally; a LanriLorSDKException
      // skips it and is logged with the action.
      SDKManager.refreshBinding(context.getApplicationContext());
      receiver.sendIntentForAnchorAppUpgrade(context, upgrade);
    } catch (LanriLorSDKException e) {
      Log.e("LanriLorSDK", "Exception while refreshing the binding for action " + action, e);
    }
  }
}
