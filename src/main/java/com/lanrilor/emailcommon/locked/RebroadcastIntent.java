/*
 * Maps protected system broadcast actions to the app's own local action strings, so an intent can
 * be copied under a local action and later restored. The constructor looks up the current action
 * in a bidirectional map and swaps it for its local name. getOriginalIntent looks up the inverse
 * and swaps it back. The map is filled once in the static block and only read afterwards, so both
 * directions stay consistent.
 */
package com.lanrilor.emailcommon.locked;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lanrilor.emailcommon.AppLog;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

/**
 * Convenience subclass of {@link Intent} used when rebroadcasting.
 * 
 * The constructor copies an intent and replaces a protected system action
 * with its local counterpart; {@link #getOriginalIntent()} copies the local
 * intent back with the original protected action.
 */
public class RebroadcastIntent extends Intent {
    // Local counterparts of protected system actions.

    public static final String LOCAL_ACTION_BOOT_COMPLETED = "com.lanrilor.email.intent.action.BOOT_COMPLETED";
    public static final String LOCAL_ACTION_MY_PACKAGE_REPLACED = "com.lanrilor.email.intent.action.MY_PACKAGE_REPLACED";
    public static final String LOCAL_ACTION_DEVICE_STORAGE_OK = "com.lanrilor.email.intent.action.DEVICE_STORAGE_OK";
    public static final String LOCAL_ACTION_TIME_CHANGED = "com.lanrilor.email.intent.action.TIME_SET";
    public static final String LOCAL_ACTION_LOCALE_CHANGED = "com.lanrilor.email.intent.action.LOCALE_CHANGED";
    public static final String LOCAL_ACTION_TIMEZONE_CHANGED = "com.lanrilor.email.intent.action.TIMEZONE_CHANGED";
    public static final String LOCAL_ACTION_DATE_CHANGED = "com.lanrilor.email.intent.action.DATE_CHANGED";
    public static final String LOCAL_ACTION_PRE_BOOT_COMPLETED = "com.lanrilor.email.intent.action.PRE_BOOT_COMPLETED";
    public static final String LOCAL_ACTION_DEVICE_STORAGE_LOW = "com.lanrilor.email.intent.action.DEVICE_STORAGE_LOW";
    public static final String LOCAL_ACTION_PACKAGE_CHANGED = "com.lanrilor.email.intent.action.PACKAGE_CHANGED";
    public static final String LOCAL_ACTION_PACKAGE_REPLACED = "com.lanrilor.email.intent.action.PACKAGE_REPLACED";
    public static final String LOCAL_ACTION_PACKAGE_REMOVED = "com.lanrilor.email.intent.action.PACKAGE_REMOVED";
    public static final String LOCAL_ACTION_PACKAGE_ADDED = "com.lanrilor.email.intent.action.PACKAGE_ADDED";
    public static final String LOCAL_ACTION_EXTERNAL_APPLICATIONS_AVAILABLE = "com.lanrilor.email.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
    public static final String LOCAL_ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE = "com.lanrilor.email.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
    public static final String LOCAL_ACTION_PROVIDER_CHANGED = "com.lanrilor.email.intent.action.PROVIDER_CHANGED";
    public static final String LOCAL_ACTION_CONNECTIVITY_CHANGED = "com.lanrilor.email.intent.action.CONNECTIVITY_CHANGE";
    /**
     * The screen and account entries use a com.lanrilor.email.android prefix, unlike the
     * intent.action prefix of the others.
     */
    public static final String LOCAL_ACTION_LOGIN_ACCOUNTS_CHANGED = "com.lanrilor.email.android.accounts.LOGIN_ACCOUNTS_CHANGED";
    public static final String LOCAL_ACTION_SCREEN_ON = "com.lanrilor.email.android.intent.action.SCREEN_ON";
    public static final String LOCAL_ACTION_SCREEN_OFF = "com.lanrilor.email.android.intent.action.SCREEN_OFF";

    /**
     * Held here as a literal string and mapped in the static block alongside the Intent constants.
     */
    public static final String SYSTEM_ACTION_PRE_BOOT_COMPLETED = "android.intent.action.PRE_BOOT_COMPLETED";

    static final String LOCAL_INBOX_INTENTS_PREFIX = "lanrilor";

    private static final String LOG_TAG = RebroadcastIntent.class.getName();

    /**
     * Keys are protected actions and values are their local names. A BiMap rejects a put whose
     * value is already bound to another key, so every local name must stay unique or class
     * initialisation fails.
     */
    private static final BiMap<String, String> PROTECTED_TO_LOCAL_MAP;
    static {
        // Entries are added in the static initialiser, so the map is complete before any
        // constructor or getOriginalIntent call runs.
        PROTECTED_TO_LOCAL_MAP = HashBiMap.create();
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_BOOT_COMPLETED, LOCAL_ACTION_BOOT_COMPLETED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_MY_PACKAGE_REPLACED, LOCAL_ACTION_MY_PACKAGE_REPLACED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_DEVICE_STORAGE_OK, LOCAL_ACTION_DEVICE_STORAGE_OK);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_TIME_CHANGED, LOCAL_ACTION_TIME_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_LOCALE_CHANGED, LOCAL_ACTION_LOCALE_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_TIMEZONE_CHANGED, LOCAL_ACTION_TIMEZONE_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_DATE_CHANGED, LOCAL_ACTION_DATE_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(SYSTEM_ACTION_PRE_BOOT_COMPLETED, LOCAL_ACTION_PRE_BOOT_COMPLETED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_DEVICE_STORAGE_LOW, LOCAL_ACTION_DEVICE_STORAGE_LOW);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_PACKAGE_CHANGED, LOCAL_ACTION_PACKAGE_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_PACKAGE_REPLACED, LOCAL_ACTION_PACKAGE_REPLACED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_PACKAGE_REMOVED, LOCAL_ACTION_PACKAGE_REMOVED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_PACKAGE_ADDED, LOCAL_ACTION_PACKAGE_ADDED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE,
                LOCAL_ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE,
                LOCAL_ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_PROVIDER_CHANGED, LOCAL_ACTION_PROVIDER_CHANGED);
        // The connectivity and account actions come from ConnectivityManager and AccountManager
        // rather than Intent, but they are mapped exactly like the rest.
        PROTECTED_TO_LOCAL_MAP.put(ConnectivityManager.CONNECTIVITY_ACTION, LOCAL_ACTION_CONNECTIVITY_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION,
                LOCAL_ACTION_LOGIN_ACCOUNTS_CHANGED);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_SCREEN_ON, LOCAL_ACTION_SCREEN_ON);
        PROTECTED_TO_LOCAL_MAP.put(Intent.ACTION_SCREEN_OFF, LOCAL_ACTION_SCREEN_OFF);
    }

    /**
     * Construct a parcelable {@link Intent} that is copied from the specified
     * {@link Intent}, but with local counterparts for protectable actions.
     * 
     * @param baseIntent
     *            The intent to be copied.
     */
    public RebroadcastIntent(Intent baseIntent) {
        // Intent's copy constructor brings over the base intent's action, data, extras and other
        // fields before the action is rewritten.
        super(baseIntent);
        // A null or unmapped action gives null here; for example Intent.ACTION_BOOT_COMPLETED
        // gives LOCAL_ACTION_BOOT_COMPLETED.
        String localAction = PROTECTED_TO_LOCAL_MAP.get(getAction());
        // Only a mapped action is replaced, e.g. ACTION_SCREEN_ON becomes LOCAL_ACTION_SCREEN_ON.
        // An action with no entry is kept as it is and logged as a warning. An empty or null
        // action is kept without logging.
        if (!TextUtils.isEmpty(localAction)) {
            setAction(localAction);
        } else if (!TextUtils.isEmpty(getAction())) {
            AppLog.warn(LOG_TAG, "Could not find local action for : " + getAction());
        }
    }

    /**
     * Get an {@link Intent} that is a copy of this {@link Intent}, but with the
     * standard protectable action.
     *
     * @return The new intent, copied from {@code this}, with the action from
     *         {@link Intent#ACTION_MY_PACKAGE_REPLACED} &c.
     */
    @Override
    public Intent getOriginalIntent() {
        // Inverse lookup on the local name. An action that is already a protected one, or is not
        // in the map, gives null, and the copy then keeps the current action.
        String protectedAction = PROTECTED_TO_LOCAL_MAP.inverse().get(getAction());
        // Works on a copy so this intent keeps its local action when setAction runs.
        Intent copiedIntent = new Intent(this);
        if (!TextUtils.isEmpty(protectedAction)) {
            copiedIntent.setAction(protectedAction);
        }
        return copiedIntent;
    }
}
