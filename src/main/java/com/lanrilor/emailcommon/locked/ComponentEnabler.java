package com.lanrilor.emailcommon.locked;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
* Class used to enable & disable exported components within the application. Our calendar & contacts
* sync adapters are only enabled again when syncing is enabled for them.
* */
public class ComponentEnabler {
    /**
     * Toggles this app's own exported receivers and services. Components in protectedComponents
     * are never touched.
     */
    private static final String TAG = ComponentEnabler.class.getName();
    private final Context context;
    private final PackageManager packageManager;
    private final AccountManager accountManager;

    //List of components that should never be disabled
    static final List<String> protectedComponents = Arrays.asList(
            "com.lanrilor.email.service.EmailBroadcastProcessorService",
            "com.lanrilor.email.service.EmailBroadcastReceiver",
            "com.lanrilor.providers.contacts.ContactsUpgradeReceiver",
            "com.lanrilor.calendar.alerts.AlertReceiver",
            "com.lanrilor.calendar.provider.CalendarReceiver",
            "com.lanrilor.providers.contacts.LocaleChangeReceiver",
            "com.lanrilor.exchange.service.ExchangeBroadcastReceiver",
            "com.lanrilor.email.broadcastreceiver.IRMUpdateScheduler",
            "com.lanrilor.email.smime.SMIMEDownloadService$ConnectivityBroadcastReceiver",
            "com.lanrilor.email.configuration.EmailConfigurationService",
            "com.lanrilor.email.service.EasAuthenticatorService",
            "com.lanrilor.sdk.LanriLorSDKBroadcastReceiver",
            "com.lanrilor.sdk.p2p.P2PService",
            "com.lanrilor.sdk.p2p.P2PReceiver",
            "com.lanrilor.sdk.AppIconHideService",
            "com.lanrilor.keymanagement.unifiedpin.UnifiedPinReceiver"
    );

    /*
     * This map contains a mapping of all sync adapter components to their sync authority. Up to API 25
     * a component is enabled when the authority is syncable for the account; on later versions we check
     * whether automatic syncing is enabled for the authority
     * */
    static final HashMap<String, String> syncAuthorityByService = new HashMap<>(4);

    static {
        // The key is the component class name and the value is the sync authority checked for it
        // in isSyncEnabled.
        syncAuthorityByService.put("com.lanrilor.exchange.CalendarSyncAdapterService", "com.android.calendar");
        syncAuthorityByService.put("com.lanrilor.exchange.AWCalendarSyncAdapterService", "com.lanrilor.calendar");
        syncAuthorityByService.put("com.lanrilor.exchange.ContactsSyncAdapterService", "com.android.contacts");
        syncAuthorityByService.put("com.lanrilor.exchange.AWContactsSyncAdapterService", "com.lanrilor.contactsprovider");
    }

    public ComponentEnabler(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.accountManager = AccountManager.get(context);
    }

    /*
     * This will enable all exported components that are not protected. Sync adapter components are
     * only enabled when syncing is enabled for them.
     */
    private void enableSyncedComponents(ComponentInfo[] components) {
        // Components are enabled only if they are exported, not protected, and pass isSyncEnabled.
        // Components without a sync mapping always pass.
        if (components == null || components.length == 0) {
            return;
        }

        for (ComponentInfo info : components) {
            if (info.exported && !protectedComponents.contains(info.name)
                    && isSyncEnabled(info.name)) {
                enableComponent(info.name);
            }
        }
    }

    /*
     * This will disable all exported components that we have classified as not being protected.
     */
    private void disableComponents(ComponentInfo[] components) {
        if (components == null || components.length == 0) {
            return;
        }
        for (ComponentInfo info : components) {
            if (info.exported && !protectedComponents.contains(info.name)) {
                disableComponent(info.name);
            }
        }
    }

    /*
     * This will go through and disable all app related components that are exported and not in
     * protected list.
     */
    public void disableExportedComponents() {
        try {
            // GET_DISABLED_COMPONENTS is not needed here because only components that are
            // currently enabled need disabling.
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
            disableComponents(info.receivers);
            disableComponents(info.services);
        } catch (PackageManager.NameNotFoundException exp) {
            throw new IllegalStateException(exp);
        }
    }

    boolean isSyncEnabled(String serviceName) {
        // Components that are not sync adapters, and devices with no Exchange account, are always
        // treated as enabled.
        if (!syncAuthorityByService.containsKey(serviceName))
            return true;

        Account[] accounts = accountManager.getAccountsByType("com.lanrilor.exchange");

        if (accounts.length == 0)
            return true;

        // Only the first Exchange account is checked. Up to SDK 25 getIsSyncable must be positive,
        // since 0 means not syncable and negative means unknown. Later versions use the auto-sync
        // flag instead.
        if (Build.VERSION.SDK_INT <= 25) {
            return ContentResolver.getIsSyncable(accounts[0], syncAuthorityByService.get(serviceName)) > 0;
        } else {
            return ContentResolver.getSyncAutomatically(accounts[0], syncAuthorityByService.get(serviceName));
        }
    }

    /*
     * This will go through and enable all app related components that are exported, not in the protected
     * list and enable any synced related components that are enabled
     */
    public void enableExportedComponents() {
        try {
            // GET_DISABLED_COMPONENTS is required, or components that were disabled earlier would
            // not be listed and could never be enabled again.
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_DISABLED_COMPONENTS);
            enableSyncedComponents(info.receivers);
            enableSyncedComponents(info.services);
        } catch (PackageManager.NameNotFoundException exp) {
            throw new IllegalStateException(exp);
        }
    }

    void disableComponent(String className) {
        Log.d(TAG, "Disabling " + className);
        ComponentName component = new ComponentName(context.getPackageName(), className);
        // DONT_KILL_APP keeps the process running while its own components are toggled.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    void enableComponent(String className) {
        Log.d(TAG, "Enabling " + className);
        ComponentName component = new ComponentName(context.getPackageName(), className);
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
