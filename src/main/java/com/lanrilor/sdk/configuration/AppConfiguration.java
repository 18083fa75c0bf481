package com.lanrilor.sdk.configuration;

/**
 * The application settings configuration.
 */
public interface AppConfiguration extends BaseConfiguration {
}
