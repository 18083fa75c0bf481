package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the anchor app's broadcasts and hands them on to the app's LanriLorSDKIntentService.
 * After an anchor app upgrade the binding to the anchor app is refreshed first, off the main thread.
 */
public abstract class AbstractSDKBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (LanriLorSDKConstants.INTENT_ANCHORAPP_UPGRADED.equals(action)) {
            final boolean upgrade = intent.getBooleanExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, true);
            new Thread(new AnchorUpgradeRunnable(this, context, upgrade, action)).start();
        } else if (intent.hasExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE)) {
            context.startService(createServiceIntent(context).putExtras(intent));
        }
    }

    /*package*/ void sendIntentForAnchorAppUpgrade(Context context, boolean upgrade) {
        final Intent intent = createServiceIntent(context)
                .putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, LanriLorSDKConstants.SDK_ANCHOR_APP_UPGRADED)
                .putExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, upgrade);
        context.startService(intent);
    }

    private Intent createServiceIntent(Context context) {
        return new Intent().setClassName(context,
                context.getPackageName() + LanriLorSDKConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME);
    }
}
