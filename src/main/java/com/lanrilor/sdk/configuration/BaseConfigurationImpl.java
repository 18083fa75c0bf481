/*
 * Holds SDK settings parsed from an XML document into group bundles, layers per-key overrides on
 * top at read time, and tells registered listeners which flattened keys changed after each parse.
 * parseSettings snapshots the flattened view, builds a new SettingsParser, parses, then diffs old
 * against new. Every getter reads through the current parser, so before the first parse or after
 * clearConfig they return empty results. A settings extension, taken from the context or from a
 * static default, sees each applied setting during parsing. Subclasses supply persistence, which
 * updateConfiguration runs before parsing, and an SDK reset clears the parsed state.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.profile.BundleGroupParser;
import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKActionListener;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xml.sax.SAXException;

/**
 * Both constructors register the instance with the SDK state manager so that onAction receives SDK
 * actions.
 */
public abstract class BaseConfigurationImpl implements Configuration, SDKActionListener {

    /**
     * Null until parseSettings accepts input, and null again after clearConfig; the getters return
     * empty results while it is null.
     */
    private SettingsParser mSettingsParser;
    /**
     * Weak keys let a listener that nothing else references be garbage collected without
     * unregistering; the values are only the shared placeholder object below.
     */
    private final WeakHashMap<IOnConfigurationChangeListener, Object> mListeners = new WeakHashMap<>();
    /**
     * Static, so one default is shared by every instance; each SettingsParser captures its
     * extension when constructed, so a replacement affects only later parses.
     */
    private static SettingsExtension sDefaultSettingsExtension = new DefaultSettingsExtension();
    private static final Object mContent = new Object();
    protected final Context mContext;
    private String xmlConfigData;
    /**
     * Group name to (key to value) overrides, applied at read time by mergeOverriddenSettings;
     * they survive a re-parse and are emptied only by clearConfig.
     */
    private final LinkedHashMap<String, Map<String,String>> mOverrideSettings =
            new LinkedHashMap<String, Map<String,String>>();

    protected BaseConfigurationImpl() {
        this.mContext = SDKContextManager.getSDKContext().getContext();
        // Register for SDK actions such as resets
        SDKContextManager.getSDKContext().getStateManager().registerListener(this);
    }

    /**
     * Keeps the application context, so the AppSettingsContext check in getSettingsExtension
     * applies to the application object, not to the passed context.
     */
    public BaseConfigurationImpl(Context context) {
        this.mContext = context.getApplicationContext();
        // Register for SDK actions such as resets
        SDKContextManager.getSDKContext().getStateManager().registerListener(this);
    }


    /**
     * Attempt to extract the extension from the context, if not available return our default impl.
     */
    private SettingsExtension getSettingsExtension() {
        SettingsExtension extension = null;
        // An AppSettingsContext may supply its own extension; otherwise the static default is
        // used, and a null from either source falls back to a new DefaultSettingsExtension.
        if (mContext instanceof AppSettingsContext) {
            extension = ((AppSettingsContext) mContext).getSettingsExtension();
        } else {
            extension = sDefaultSettingsExtension;
        }
        return extension == null ? new DefaultSettingsExtension() : extension;
    }

    /**
     * Provides settings parsing capabilities, including the ability to handle "custom extensions".
     * A default implementation of extensions is provided within the SDK. A custom implementation can
     * be provided statically, or more specifically in the form of an AppSettingsContext.
     */
    class SettingsParser extends BundleGroupParser {
        private final SettingsExtension settingsExtension;

        /**
         * Resolves the extension once per parser, so every setting in one parse goes through the
         * same extension.
         */
        SettingsParser(Context context, String xmlConfig) {
            super(context, xmlConfig);
            settingsExtension = getSettingsExtension();
        }

        /**
         * Called by the base parser for each applied setting; the extension may rewrite the entry
         * bundle, for example replacing a value with a nested bundle.
         */
        @Override
        protected void onSettingApplied(Bundle bundle, String type, String name, String value) {
            settingsExtension.onHandleSetting(BaseConfigurationImpl.this, bundle, type, name, value);
        }
    }

    /**
     * Certain settings overridden by API calls
     * @param group The group the setting belongs to
     * @param settings The bundle containing the settings.
     * @return  The bundle with the settings merged in.
     */
    private Bundle mergeOverriddenSettings(String group, Bundle settings) {
        Map<String, String> overridden = mOverrideSettings.get(group);
        if (overridden != null) {
            // Copies the entry bundle so the parser's bundle is left unchanged, then each override
            // replaces or adds a key. Example: entry {Mode=3} with overrides {Mode=1, Extra=x}
            // gives {Mode=1, Extra=x}.
            Bundle newBundle = new Bundle(settings);
            for (Map.Entry<String, String> pair : overridden.entrySet()) {
                newBundle.putString(pair.getKey(), pair.getValue());
            }
            settings = newBundle;
        }
        return settings;
    }

    final void notifyPreferenceListeners(Set<IOnConfigurationChangeListener> listeners,  Set<String> changedKeys) {
        // On the main thread listeners are called synchronously before this returns; from any
        // other thread the calls are deferred to the main looper, so callers cannot assume they
        // have run.
        if(Looper.myLooper() == Looper.getMainLooper()){
            // Call from Android main thread
            for (IOnConfigurationChangeListener appListener : listeners) {
                // WeakHashMap accepts a null key, so a null registration is possible and is
                // skipped here.
                if (appListener != null) {
                    appListener.onConfigurationChanged(changedKeys);
                }
            }
        } else{
            // Not on the main thread: post the callbacks to the Android main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new PreferenceNotificationTask(this, listeners, changedKeys));
        }
    }

    /**
     * This is used to override the default implementation of settings extension used when
     * the context does not supply one.
     * @param settingsExtension the settings extension to use by default.
     */
    public static void setDefaultSettingsExtension(SettingsExtension settingsExtension){
        // Not synchronized and applies to all instances; a null here makes getSettingsExtension
        // fall back to a new DefaultSettingsExtension.
        sDefaultSettingsExtension = settingsExtension;
    }

    @Override
    public void checkAndNotifyChanges(Map<String, String> oldSettings, Map<String, String> newSettings) {
        // Skips building the diff when nobody is listening.
        if(!mListeners.keySet().isEmpty()){
            final Set<String> changedKeys = new HashSet<>();
            for (final Map.Entry<String, String> parEntry : newSettings.entrySet()) {
                final String parKey = parEntry.getKey();
                final String parVal = parEntry.getValue();
                // Only keys present in newSettings are checked, so keys that disappeared are not
                // reported. Example: old {A.x=1, A.y=2} and new {A.x=1, A.y=3, B.z=4} yield {A.y,
                // B.z}; an empty set sends no notification.
                if (!oldSettings.containsKey(parKey) || !oldSettings.get(parKey).equals(parVal)) {
                    changedKeys.add(parKey);
                }
            }
            if(!changedKeys.isEmpty()){
                notifyPreferenceListeners(mListeners.keySet(), changedKeys);
            }
        }
    }

    @Override
    public void clearConfig() {
        // Listeners stay registered; only the parsed data, raw XML and overrides are dropped, so
        // getters return empty results until the next parse.
        xmlConfigData = "";
        mOverrideSettings.clear();
        mSettingsParser = null;
    }

    @Override
    public Map<String, String> getAll() {
        final Map<String, String> all = new LinkedHashMap<String, String> ();
        final Map<String, Bundle> allSettings = getAllSettings();
        for (final Map.Entry<String, Bundle> bundleEntry : allSettings.entrySet()) {
            final String bundleName = bundleEntry.getKey();
            final Bundle bundle = bundleEntry.getValue();
            for (String key : bundle.keySet()) {
                // Flattens to group.key, for example "Policies.Enabled"; concatenation with ""
                // turns a null into "null" and a nested bundle into its toString. Only the first
                // entry of each group is included, through getSettings.
                all.put((bundleName + "." + key), ("" + bundle.get(key)));
            }
        }
        return all;
    }

    @Override
    public Map<String, Bundle> getAllSettings() {
        // Immutable empty map when nothing is parsed; otherwise group order follows the parser's
        // group name set, and parse errors surface as IllegalStateException.
        Map<String, Bundle> settings = Collections.emptyMap();
        try {
            if (mSettingsParser != null) {
                final Set<String> groupNames = mSettingsParser.getGroupNames();
                settings = new LinkedHashMap<>(groupNames.size());
                for (String groupName : groupNames) {
                    settings.put(groupName, getSettings(groupName));
                }
            }
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
        return settings;
    }

    @Override
    public boolean getBooleanValue(String pSettingsKey, String key) {
        String value = getValue(pSettingsKey, key);
        // A missing value gives parseBoolean(null), which is false; only "true" in any letter case
        // gives true.
        return Boolean.parseBoolean(value);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getIntValue(String pSettingsKey, String key) {
        // Integer.MIN_VALUE is the result for a missing, empty or non-numeric value such as "12a".
        int returnVal = Integer.MIN_VALUE;
        String value = getValue(pSettingsKey, key);
        try {
            if (!TextUtils.isEmpty(value)) {
                returnVal = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Logger.e("SDKConfiguration: the value is " + pSettingsKey + "." + key + " is null or not " +
                     "integer formatted returning -1");
        }
        return returnVal;
    }

    @Override
    public Set<String> getKeys() {
        final Set<String> keys = new LinkedHashSet<>();
        final Map<String, Bundle> allSettings = getAllSettings();
        for (final Map.Entry<String, Bundle> bundleEntry : allSettings.entrySet()) {
            final String bundleName = bundleEntry.getKey();
            final Bundle bundle = bundleEntry.getValue();
            for (String key : bundle.keySet()) {
                keys.add((bundleName + "." + key));
            }
        }
        return keys;
    }

    @Override
    public long getLongValue(String pSettingsKey, String key) {
        // 0 is returned for a missing, empty or non-numeric value, so a stored 0 cannot be told
        // apart from absence.
        long returnLongValue = 0;
        String value = getValue(pSettingsKey, key);
        try {
            if (!TextUtils.isEmpty(value)) {
                returnLongValue = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            Logger.e("SDKConfiguration: the value is " + pSettingsKey + "." + key + " is null or not " +
                     "long formatted returning 0");

        }
        return returnLongValue;
    }

    @Override
    public String getRawConfigData() {
        return xmlConfigData;
    }

    @Override
    public Bundle getSettingBundles(String settingsName) {
        Bundle settings = Bundle.EMPTY;
        try {
            if (mSettingsParser != null) {
                settings = mSettingsParser.getGroupBundle(settingsName);
                // Each key of the group bundle holds one entry bundle, and each is replaced by its
                // override-merged copy in the returned group bundle.
                for (String key : settings.keySet()) {
                    Bundle features = mergeOverriddenSettings(settingsName, settings.getBundle(key));
                    settings.putBundle(key, features);
                }
            }
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
        return settings;
    }

    @Override
    public Bundle getSettings(String settingsName) {
        Bundle bundles = getSettingBundles(settingsName);
        // An empty group is returned as is; otherwise only the first entry in key-set iteration
        // order is used, so a group with several entries exposes just one here.
        if (!bundles.isEmpty()) {
            List<String> bundleNames = new ArrayList<>(bundles.keySet());
            bundles = bundles.getBundle(bundleNames.get(0));
        }
        return bundles;
    }

    @Override
    public Bundle getSettingsByUUID(String uuid) {
        Bundle settings = Bundle.EMPTY;
        try {
            if (mSettingsParser != null) {
                // Looks up a single entry by its UUID, as DefaultSettingsExtension does for
                // certificate-alias settings.
                settings = mSettingsParser.getEntryBundle(uuid);
            }
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
        return settings;
    }

    @Override
    public String getValue(String pSettings, String key) {
        Bundle settingGroup = getSettings(pSettings);
        // Bundle.getString gives null for a missing key or a non-String value.
        return settingGroup.getString(key);
    }

    @Override
    public void onAction(SDKAction action) {
        // Only SDK_RESET is acted on; any other action is ignored.
        switch (action) {
            case SDK_RESET:
                clearConfig();
                break;
        }
    }

    @Override
    public void overrideSetting(String settings, String key, String value) {
        // The inner map is created on first use and a repeated key replaces the old value;
        // overrides apply from the next read and send no listener notification.
        Map< String,String> setting = mOverrideSettings.get(settings);
        if (setting == null) {
            setting = new LinkedHashMap<>();
            mOverrideSettings.put(settings, setting);
        }
        setting.put(key, value);
    }

    @Override
    public synchronized void parseSettings(String xmlConfigData) {
        // Null or empty input, and the "Unable to fetch settings" text that
        // AppSettingsProvider.getSettings returns on failure, are ignored, leaving the current
        // parse in place.
        if (!TextUtils.isEmpty(xmlConfigData) && !"Unable to fetch settings".equalsIgnoreCase(xmlConfigData)) {
            this.xmlConfigData = xmlConfigData;
            // The snapshot must be taken before the parser is replaced, since getAll reads through
            // mSettingsParser.
            final Map<String, String> oldSettings = getAll();
            mSettingsParser = new SettingsParser(mContext, xmlConfigData);
            try {
                mSettingsParser.parseXml();
            } catch (SAXException e) {
                throw new IllegalStateException("could not parse sdk settings", e);
            }
            // Diffs the old snapshot against the new flattened view so listeners hear only of
            // changed or added keys.
            checkAndNotifyChanges(oldSettings, getAll());
        }
    }

    @Override
    public synchronized void registerOnConfigurationChangeListener(IOnConfigurationChangeListener listener) {
        // Map semantics keep one entry per listener, so registering twice needs only one
        // unregister.
        mListeners.put(listener, mContent);
    }

    @Override
    public int size() {
        return getKeys().size();
    }

    @Override
    public String toString() {
        // Lists one "key : value" line per flattened setting, each ending with a newline.
        String toBeReturned = "The map is empty.";
        if(mSettingsParser != null) {
            final Map<String, String> allSettings = getAll();
            final StringBuilder b = new StringBuilder();
            for (String key : allSettings.keySet()) {
                b.append(key).append(" : ").append(allSettings.get(key)).append("\n");
            }
            toBeReturned = b.toString();
        }
        return toBeReturned;
    }

    @Override
    public synchronized void unregisterOnConfigurationChangeListener(IOnConfigurationChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void updateConfiguration(String xmlString) {
        // Persistence runs before parsing, so the subclass's storage step happens even if parsing
        // then throws.
        persistConfiguration(xmlString);
        parseSettings(xmlString);
    }
}
