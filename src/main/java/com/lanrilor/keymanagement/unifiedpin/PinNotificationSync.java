/*
 * Cancels the queued PIN-input notification in this app. When the app registers for SSO and its
 * key store is locked, it also broadcasts a clear-notification intent so that other apps cancel
 * theirs. Both steps need a context that implements UnifiedPinAppContext.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.keymanagement.unifiedpin.api.PinInputManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.util.Logger;

public final class PinNotificationSync
{

    public static void cancelUserInput(final Context context)
    {
        // Any other context, including null, is ignored without error.
        if (context != null && context instanceof UnifiedPinAppContext)
        {
            PinInputManager pinInputManager = ((UnifiedPinAppContext) context).getUnifiedPinInputManager();
            if (pinInputManager != null)
            {
                pinInputManager.cancelNotification();
                Logger.d("PBE: Notification Sync", "cancelling user input if notification is queued");
            }
        }
    }

    public static void syncNotificationCancel(Context context)
    {
        cancelUserInput(context);

        if (context != null && context instanceof UnifiedPinAppContext)
        {
            // The same context is also cast to P2PContext here, so it must implement both
            // interfaces.
            if (((P2PContext) context).shouldRegisterForSSO())
            {
                if (((UnifiedPinAppContext) context.getApplicationContext()).getTokenKeyManager().isLocked())
                {
                    Logger.d("PBE: Notification Sync", "triggering channel cancel for user input notification on all apps");
                    // The extra carries the unified PIN manager's service component for this
                    // context.
                    context.sendBroadcast(new Intent("com.lanrilor.unifiedpin.intent.action.CLEAR_NOTIFICATION").putExtra("service", ((UnifiedPinAppContext) context.getApplicationContext()).getUnifiedPinManager().getServiceComponent(context)));
                }
            }
        }
    }
}
