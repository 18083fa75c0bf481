package com.lanrilor.sdk.configuration;

/**
 * Implemented by an application context that supplies its own settings extension and config types.
 */
public interface AppSettingsContext {

    SettingsExtension getSettingsExtension();

    String getApplicationConfigType();

    String getSDKConfigType();
}
