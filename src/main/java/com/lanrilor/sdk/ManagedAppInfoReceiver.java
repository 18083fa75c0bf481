package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This class is a base class for a broadcast receiver. App information such as app
 * configuration and management status is delivered to a ManagedAppInfoReceiver by broadcast.
 */
public abstract class ManagedAppInfoReceiver extends BroadcastReceiver
{

    
    /**
     * Request actions broadcast to ask management for config or status; replies come back as
     * MGMT_CONFIG_ACTION or MGMT_STATUS_ACTION.
     */
    private static final String ACTION_MANAGED_APP_CONFIG_REQUEST = "com.lanrilor.android.MANAGED_APP_CONFIG_REQUEST";
    private static final String EXTRA_MANAGED_APP_CONFIG_PACKAGE = "com.lanrilor.android.MANAGED_APP_CONFIG_PACKAGE_EXTRA";
    private static final String ACTION_MANAGED_APP_STATUS_REQUEST = "com.lanrilor.android.MANAGED_APP_STATUS_REQUEST";

    protected static final String MGMT_CONFIG_ACTION = "com.lanrilor.android.MANAGEMENT_CONFIG_ACTION";
    protected static final String MGMT_STATUS_ACTION = "com.lanrilor.android.MANAGEMENT_STATUS_ACTION";

    protected static final String MANAGED_CONFIGURATION = "managed_configuration";
    protected static final String MANAGEMENT_STATUS_CHANGED = "management_status_change";
    
    /**
     * This method must be extended by the inheriting classes in order to handle the {@link #MGMT_CONFIG_ACTION}.
     * It is called from {@link #onReceive(Context, Intent)} after {@link #MGMT_CONFIG_ACTION}
     * configuration content has been received.
     *
     * @param context       The Context in which the receiver is running.
     * @param configuration Configuration string from broadcast.
     */
    protected abstract void handleManagementConfiguration(final Context context, final String configuration);
    
    /**
     * This method must be extended by the inheriting classes in order to handle the {@link #MGMT_STATUS_ACTION}.
     * It is called from {@link #onReceive(Context, Intent)} after {@link #MGMT_STATUS_ACTION}
     * status has been received.  A missing value is treated as unmanaged.
     *
     * @param context The Context in which the receiver is running.
     * @param managed True if the app is under management.
     */
    protected abstract void handleManagementStatusChanged(final Context context, final boolean managed);

    /**
     * Use this static method in order to request app configuration.
     *
     * @param ctx     The calling context
     * @param appPackage The package name
     */
    public static void requestAppConfig(final Context ctx, final String appPackage) {
        final Intent configRequest = new Intent();
        configRequest.setAction(ACTION_MANAGED_APP_CONFIG_REQUEST);
        configRequest.putExtra(EXTRA_MANAGED_APP_CONFIG_PACKAGE, appPackage);
        // Sent without a target package or permission, so any receiver of the action gets it.
        ctx.sendBroadcast(configRequest);

        Log.d(appPackage, "Sending request for app config.");
    }

    /**
     * Use this static method in order to request app management status.
     *
     * @param ctx     The calling context
     */
    public static void requestManagementStatus(final Context ctx)
    {
        final Intent statusRequest = new Intent();
        statusRequest.setAction(ACTION_MANAGED_APP_STATUS_REQUEST);
        ctx.sendBroadcast(statusRequest);
        Log.d("AW_SDK", "Sending request for app management status.");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An intent without an action throws here; other actions are ignored.
        if (intent.getAction().contentEquals(MGMT_CONFIG_ACTION)) {
            // The configuration is passed on as is and may be null when the extra is absent.
            String configuration = intent.getStringExtra(MANAGED_CONFIGURATION);
            handleManagementConfiguration(context, configuration);
        } else if (intent.getAction().contentEquals(MGMT_STATUS_ACTION)) {
            // A missing extra defaults to false, meaning unmanaged.
            boolean enabled = intent.getBooleanExtra(MANAGEMENT_STATUS_CHANGED, false);
            handleManagementStatusChanged(context, enabled);
        }
    }
}
