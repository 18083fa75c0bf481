package com.lanrilor.sdk.configuration;

import android.os.Bundle;

/**
 * Handles a setting of an extension type while the settings are parsed.
 */
public interface SettingsExtension {

    void onHandleSetting(Configuration configuration, Bundle group, String type, String key, String value);
}
