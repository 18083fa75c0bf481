package com.lanrilor.sdk.configuration;

/**
 * The SDK settings configuration.
 */
public interface SDKConfiguration extends BaseConfiguration {
}
