package com.lanrilor.storage;

import android.content.SharedPreferences;

/**
 * Preferences whose values are kept encrypted on disk. Read through the usual SharedPreferences
 * getters; written through edit() or putString.
 */
public interface SecurePreferences extends SharedPreferences {

    /**
     * Stores one string value and commits it.
     */
    void putString(String key, String value);
}
