/*
 * Keeps key-value override settings in the provider at OVERRIDE_SETTINGS_URI, in front of a static
 * in-memory map that every instance shares. Saving updates an existing key or inserts a new one,
 * and caches the value only when the write reports success. Reads check the map first and fall
 * back to a provider query, caching what they find. clearCache empties the map so that later reads
 * and checks go back to the provider.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.email.configuration.SettingEntry;
import com.lanrilor.util.Logger;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores override settings in the provider and caches them in memory.
 */
public class OverrideSettingsStore {
    public static final Uri OVERRIDE_SETTINGS_URI = Uri.parse(EmailContent.CONTENT_URI + "/overrideSettings");
    /**
     * Static, so every instance sees the same entries; they stay until clearCache.
     */
    private static Map<String, String> cache = new HashMap<>();

    public long saveOverrideSetting(Context context, SettingEntry settingEntry) {
        ContentValues values = new ContentValues();
        values.put("override_settings_value", settingEntry.getValue());

        int id;
        if (hasOverrideSetting(context, settingEntry.getName())) {
            Logger.i("key already present, updating value");
             // update returns the number of rows changed, so on this path id is a row count, not a
             // row id.
             id = context.getContentResolver().update(OVERRIDE_SETTINGS_URI, values, "override_settings_key=?", new String[]{settingEntry.getName()});
        } else {
            values.put("override_settings_key", settingEntry.getName());
            Uri returnUri = context.getContentResolver().insert(OVERRIDE_SETTINGS_URI, values);
            // On insert, id is the second path segment of the returned URI, parsed as an int.
            id = Integer.parseInt(returnUri.getPathSegments().get(1));
        }

        // Example: updating one existing row gives 1 and the value is cached, while an update that
        // matches no rows gives 0 and leaves the cache as it was.
        if(id >= 1)
          cache.put(settingEntry.getName(), settingEntry.getValue());

        return id;
    }

    public String getOverrideSetting(Context context, String key) {
        String value = null;

        if(cache.containsKey(key))
           value = cache.get(key);
        else {
          Uri uri = OVERRIDE_SETTINGS_URI.buildUpon().appendQueryParameter("limit", String.valueOf(1)).build();
          Cursor cursor = context.getContentResolver().query(uri, new String[]{"override_settings_value"}, "override_settings_key=?",
            new String[]{key}, null);
          try {
            if (cursor.moveToFirst()) {
               value = cursor.getString(0);
               // Only keys that are found get cached, so a key with no row is queried again on
               // every call.
               cache.put(key, value);
            }
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }
        }

        return value;
    }

    public void clearCache(){
        cache.clear();
    }

    @VisibleForTesting
    public boolean hasOverrideSetting(Context context, String key) {
        boolean isOverrideSettingContains = false;

        // A cached key counts as present without a query.
        if(cache.containsKey(key))
          isOverrideSettingContains = true;
        else {
          Cursor cursor = context.getContentResolver().query(OVERRIDE_SETTINGS_URI, null, "override_settings_key=?",
            new String[]{key}, null);
          int count = 0;
          try {
             count = cursor.getCount();
          } finally {
             if (cursor != null) {
               cursor.close();
             }
          }
          if (count >= 1)
             isOverrideSettingContains = true;
        }

        return isOverrideSettingContains;
    }
}
