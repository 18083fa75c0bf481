package com.lanrilor.storage;

import android.content.SharedPreferences;

/**
 * Preferences whose values are kept encrypted on disk. Read through the usual SharedPreferences
 * getters; written through edit() or putString.
 */
public interface SecurePreferences extends SharedPreferences {

    /**
     * Each put stores one value and commits it.
     */
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    void putInt(String key, int value);
}
