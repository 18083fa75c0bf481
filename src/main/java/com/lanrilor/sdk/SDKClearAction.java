package com.lanrilor.sdk;

/**
 * Clears the data the SDK keeps for the SDK, the app, or both.
 */
public interface SDKClearAction {

    enum Type {
        SDK,
        APP,
        ALL
    }

    void clearAll();

    void clearConfiguration(Type type);

    void clearSecurePreference(Type type);
}
