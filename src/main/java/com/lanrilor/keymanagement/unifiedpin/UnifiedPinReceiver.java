/*
 * Broadcast receiver that keeps the PIN input notification in step across apps and shows it again
 * after a reboot. onReceive stores the application context, ignores everything unless that context
 * implements UnifiedPinAppContext, and dispatches on the action. A SYNC_NOTIFICATION from another
 * app either cancels the local notification or re-broadcasts the local id, and a
 * CLEAR_NOTIFICATION from another app cancels it. Boot completion shows the notification when the
 * SDK is idle. Sync and clear handling, and the post-boot broadcast, run only when the application
 * is a P2PContext that registers for SSO, and each broadcast carries the sender's service
 * component so receivers can skip their own messages.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.keymanagement.unifiedpin.api.PinInputManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.util.Logger;

/**
 * Receiver for password rotate message
 */
public class UnifiedPinReceiver extends BroadcastReceiver
{
    /**
     * Assigned at the start of every onReceive; the private helpers read it, so they work only
     * after that assignment.
     */
    private Context appContext = null;

    /*
     * Show notification after reboot
     */
    private void notifyAfterReboot()
    {
        PinInputManager inputManager = getInputManager();
        int notificationId = inputManager.showNotification();
        Logger.d("PBE: Notification Sync", "reboot broadcast received... broadcasting notification " + notificationId);

        // Without SSO registration the notification is shown locally and not announced to other
        // apps.
        if (isSsoRegistrationEnabled())
        {
            broadcastSyncNotification(appContext, notificationId);
        }
    }

    /*
     * Cancel the local notification if it is not newer than the given id,
     * otherwise broadcast the local notification id again.
     */
    private void resyncNotification(int clearNotificationId)
    {
        // An id of 0 or less, which is what cancelLocalNotification passes when the extra is
        // absent, does nothing.
        if (clearNotificationId > 0)
        {
            PinInputManager inputManager = getInputManager();
            Integer notificationId = inputManager.getNotificationId();

            // Example: incoming 5 with local 3 cancels the local notification, since the sender's
            // is as new or newer; incoming 2 with local 3 broadcasts 3 so peers catch up. A null
            // local id does nothing.
            if (notificationId != null && clearNotificationId >= notificationId)
            {
                inputManager.cancelNotification();
            }
            else if (notificationId != null)
            {
                broadcastSyncNotification(appContext, notificationId);
            }
        }
    }

    /**
     * Send broadcast intent to sync notification with other apps
     *
     * @param context        context
     * @param notificationId notification id
     */
    static void broadcastSyncNotification(Context context, int notificationId)
    {
        UnifiedPinAppContext unifiedPinAppContext = (UnifiedPinAppContext) context.getApplicationContext();
        // The service extra identifies the sender, so receivers can tell whether the broadcast
        // came from their own app.
        Intent cancel = new Intent("com.lanrilor.unifiedpin.intent.action.SYNC_NOTIFICATION").putExtra("service",
                unifiedPinAppContext.getUnifiedPinManager().getServiceComponent(context));

        // Ids of zero or below are left out, so receivers read the default 0 and skip the resync.
        if (notificationId > 0)
        {
            cancel.putExtra("notification_id", notificationId);
        }
        context.sendBroadcast(cancel);
    }

    /**
     * Cancel user input notification
     *
     * @param context the context
     * @param intent the intent
     */
    private void clearUserInputNotification(Context context, Intent intent)
    {
        ComponentName component = intent.getParcelableExtra("service");

        ComponentName localService = ((UnifiedPinAppContext) context.getApplicationContext()).getUnifiedPinManager().getServiceComponent(context);

        // Broadcasts from this app's own service are ignored; a missing service extra reads as
        // null, which is never equal to the local component, so it counts as coming from another
        // app.
        if (!localService.equals(component) && isSsoRegistrationEnabled())
        {
            Logger.d("PBE: Notification Sync", "canceling user input notification received from channel");
            getInputManager().cancelNotification();
        }
    }

    /**
     * Cancel local notification
     *
     * @param context the context
     * @param intent the intent
     */
    private void cancelLocalNotification(Context context, Intent intent)
    {
        ComponentName component = intent.getParcelableExtra("service");

        ComponentName localService = ((UnifiedPinAppContext) context.getApplicationContext()).getUnifiedPinManager().getServiceComponent(context);

        if (!localService.equals(component) && isSsoRegistrationEnabled())
        {
            Logger.d("PBE: Notification Sync", "cancelling local notification");
            int cancelNotificationId = intent.getIntExtra("notification_id", 0);
            resyncNotification(cancelNotificationId);
        }
    }


    /**
     * Is SSO registration enabled
     */
    private boolean isSsoRegistrationEnabled()
    {
        // False whenever the application is not a P2PContext, which keeps all cross-app sync off.
        return appContext instanceof P2PContext && ((P2PContext) appContext).shouldRegisterForSSO();
    }

    /**
     * get PinInputManager
     *
     * @return pinInputManger
     */
    private PinInputManager getInputManager()
    {
        UnifiedPinAppContext unifiedPinAppContext = (UnifiedPinAppContext) appContext;
        return unifiedPinAppContext.getUnifiedPinInputManager();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        appContext = context.getApplicationContext();
        Logger.d("PBE: Channel: Token", intent.getAction() + " " + context.getPackageName());

        // Checked before the helpers run, because each of them casts the application context to
        // UnifiedPinAppContext.
        if (!(appContext instanceof UnifiedPinAppContext))
        {
            Logger.w("PBE: Channel: Token",
                    "PBE: context " + appContext.getClass() + " must implement UnifiedPinContext");
            return;
        }

        String intentAction = intent.getAction();
        if ("com.lanrilor.unifiedpin.intent.action.SYNC_NOTIFICATION".equals(intentAction))
        {
            cancelLocalNotification(context, intent);
        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(intentAction))
        {
            // After boot, the notification is restored only while the SDK state is IDLE, and any
            // exception is logged so it does not escape onReceive.
            if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
            {
                try
                {
                    notifyAfterReboot();
                }
                catch (Exception e)
                {
                    Logger.e("UnifiedPinReceiver", "reboot broadcast Exception", e);
                }
            }
        }
        else if ("com.lanrilor.unifiedpin.intent.action.CLEAR_NOTIFICATION".equals(intentAction))
        {
            clearUserInputNotification(context, intent);
        }
    }
}
