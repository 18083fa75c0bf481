package com.lanrilor.sdk.configuration;

import android.os.Bundle;

import com.lanrilor.core.LanriLorDevice;

/**
 * This class provides the mechanism of extensibility for the settings parser,
 */
public class DefaultSettingsExtension implements SettingsExtension {
    public static final String TYPE_CERTIFICATE_ALIAS = "certificate-alias";
    public static final String TYPE_DEVICE_IDENTIFIER = "device-identifier";

    /**
     * Encapsulates the functionality for handling the default settings extension types
     * @param configuration The configuration that should get notified of some of the resolution that is needed in order to handle this setting
     * @param group The group of bundle entries that this setting belongs to
     * @param type The type of setting
     * @param key The string identifying the setting within the group
     * @param value The string value for that key
     */
    @Override
    public void onHandleSetting(Configuration configuration, Bundle group, String type, String key, String value) {
        if (TYPE_DEVICE_IDENTIFIER.equals(type)) {
                // Replaces the configured value with this device's identifier.
                group.putString(key, LanriLorDevice.getAwDeviceUid(configuration.getContext()));
        } else if (TYPE_CERTIFICATE_ALIAS.equals(type)) {
                // The value is a UUID naming another entry, whose bundle is stored under this key.
                group.putBundle(key, configuration.getSettingsByUUID(value));
        }
    }
}
