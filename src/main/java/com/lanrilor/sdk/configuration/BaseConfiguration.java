package com.lanrilor.sdk.configuration;

/**
 * A settings configuration fetched for the SDK or for the app.
 */
public interface BaseConfiguration extends Configuration {
}
