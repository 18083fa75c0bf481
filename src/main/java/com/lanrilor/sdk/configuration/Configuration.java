package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 <p> An interface to access generic app settings available as part of SDK in the form {@link android.os.Bundle}.
 * </p>
 */
public interface Configuration {

    /**
     * Compares incoming new settings configuration with the previously persisted configuration.
     * If there is any difference between the two, the framework will notify the persisted configuration listeners
     */
    void checkAndNotifyChanges(final Map<String, String> oldSettings, final Map<String, String> newSettings);

    /**
     * Clear the values of the existing configuration.
     */
    void clearConfig();

    /**
     * Returns all the settings in a map.
     * @return Returns a map with concatenated keys in form "GroupName.SettingName" and corresponding values.
     * If Settings Configuration is not initialized, blank Map will be returned.
     */
    @Deprecated
    Map<String, String> getAll();

    /**
     * Returns all the settings in form of map.
     * @return Returns a map
     * <p>
     * For example:
     *
     *      {
     *        "AndroidProductivity": {
     *          "Policies": {
     *           "FocusPolicyEnabled": "false",
     *           "LeaveCompoundRequestPolicyEnabled": "false"
     *           },
     *          "Definitions": {
     *          "ContactGestureSupportedApps": "com.android.phone,com.android.messaging,com.skype.raider,
     *          com.whatsapp"
     *          }
     *         },
     *       "iOSDocumentSync": {
     *        "Policies": {
     *          "SyncDevicePolicyEnabled": "true",
     *          "SyncBoxDotNetEnabled": "true",
     *          "SyncGoogleDriveEnabled": "true"
     *        }
     *       }
     *       }
     * </p>
     */
    Map<String, Bundle> getAllSettings();

    /**
     * Returns the value of key in boolean value.
     * @param pSettings Group name of the settings the key belongs to.
     * @param key Name of the key whose value to be checked.
     * @return Returns boolean representation of the value of the key defined in the Group.
     */
    @Deprecated
    boolean getBooleanValue(String pSettings, String key);

    /**
     * Returns the context being used by Configuration.
     */
    Context getContext();

    /**
     * Get a list of all the geofencing areas that have been returned from console.
     */
    ArrayList<SDKGeofenceArea> getGeoFenceAreas();

    /**
     * Returns the value of key in int value.
     * @param pSettings Group name of the settings the key belongs to.
     * @param key Name of the key whose value to be checked.
     * @return Returns int representation of the value of the key defined in the Group.
     * If the value is empty or cannot be parsed, returns {@link Integer#MIN_VALUE}.
     */
    @Deprecated
    int getIntValue(String pSettings, String key);

    /**
     * Returns all the keys.
     * @return Returns a set with all keys.
     */
    @Deprecated
    Set<String> getKeys();

    /**
     * Returns the value of key in long value.
     * @param pSettings Group name of the settings the key belongs to.
     * @param key Name of the key whose value to be checked.
     * @return Returns long representation of the value of the key defined in the Group.
     * If the value is empty or cannot be parsed, returns 0.
     */
    @Deprecated
    long getLongValue(String pSettings, String key);

    /**
     * Returns the raw {@link Configuration} data as String.
     * @return Returns the {@link Configuration} Data.
     */
    String getRawConfigData();

    /**
     * Returns the bundles of a Group, one bundle per entry of the Group.
     * @return Returns a bundle which contains a bundle of a setting.
     */
    Bundle getSettingBundles(String pSettingsName);

    /**
     * Returns a bundle with all the keys and values in a particular Group.
     * @param pSettingsName Group name of the settings to be retrieved.
     * @return Returns a bundle which contains all the settings in a Group.
     */
    Bundle getSettings(String pSettingsName);

    /**
     * Returns a bundle of the setting specified by the uuid.
     * @return bundle of the key and value corresponding to the UUID.
     */
    Bundle getSettingsByUUID(String uuid);

    /**
     * Returns the value of a particular key.
     * @param pSettingsName Group name of the key to be retrieved.
     * @param key Key whose value to be fetched.
     * @return Returns String representation of the value of the key defined in the Group.
     */
    @Deprecated
    String getValue(String pSettingsName, String key);

    /**
     * This is used for the Geofencing implementation.
     * Checks for all the values with the prefix {@code key}.
     * @param settingsName The Group of the setting to be retrieved.
     * @param key The prefix of the keys to collect.
     * @return Returns an empty string if no keys were found. Returns the values of all matching keys
     * joined by commas into a single String object.
     */
    String getValuesWithKeyStartWith(String settingsName, String key);

    /**
     * The values from the xml passed via the server will be overridden by the values
     * set through this call.
     * @param group The group the setting belongs to.
     * @param key The hard coded key.
     * @param value The value that should be returned instead of the value within the config file.
     */
    void overrideSetting(String group, String key, String value);

    /**
     * Parses the {@link String} representation of the xmlString.
     * Also notifies the registered listeners of the keys whose values changed.
     * @param xmlString The entire {@link Configuration} in the form of {@link String}.
     */
    void parseSettings(String xmlString);

    /**
     * Persists the current configuration.
     */
    void persistConfiguration(final String xmlString);

    /**
     * Register listeners to be notified when particular key-value pair changes.
     * @param listener A listener that wants to be notified of changed keys.
     */
    void registerOnConfigurationChangeListener(IOnConfigurationChangeListener listener);

    /**
     * Returns size of the number of keys.
     * @return Returns the size of keys.
     */
    @Deprecated
    int size();

    /**
     * Unregister listeners to be notified when particular key-value pair changes.
     * @param listener A listener that no longer wants to be notified of changed keys.
     */
    void unregisterOnConfigurationChangeListener(IOnConfigurationChangeListener listener);

    /**
     * This is used to update the configuration. The received xmlstring is persisted
     * and parsed.
     * @param xmlString the config xml string
     */
    void updateConfiguration(String xmlString);
}
