package com.lanrilor.storage;

/**
 * Secure preferences that hold the app's own settings.
 */
public interface AppSecurePreferences extends SecurePreferences {
}
