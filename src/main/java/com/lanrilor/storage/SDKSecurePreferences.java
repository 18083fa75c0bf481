package com.lanrilor.storage;

/**
 * The SDK's secure preferences. An interface, because KeyChainSDKContext hands it out behind a
 * java.lang.reflect.Proxy.
 */
public interface SDKSecurePreferences extends SecurePreferences {

    /**
     * Drops the keys the values are encrypted with; the stored values are cleared with them.
     */
    void resetSharedPreferencesKeys();

    /**
     * Sets up the keys the values are encrypted with.
     */
    void setupKeys();
}
