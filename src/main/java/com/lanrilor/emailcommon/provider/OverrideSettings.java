/*
 * Stores setting overrides as key/value rows behind the overrideSettings content URI and keeps a
 * process-wide static map of values already saved or read. saveSetting updates the row when the
 * key is known and inserts one otherwise, and caches the value only when a row was written.
 * getSettingValue and hasSettingKey check the map before querying. Once a key is cached, changes
 * made outside saveSetting are not seen until clearCache runs.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.email.configuration.Setting;
import com.lanrilor.util.Logger;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

/**
 * EmailProvider database table class for settings overrides saved locally.
 * <p>
 * This class contains the setting keys and the values.
 * </p>
 */
public class OverrideSettings implements EmailContent.OverrideSettingsColumn {

    public static final Uri overrideSettingsUri = Uri.parse(EmailContent.CONTENT_URI + "/overrideSettings");

    /**
     * <ul>
     * <li>key: setting key.</li>
     * <li>value: setting value.</li>
     * </ul>
     */
    private static Map<String, String> cache = new HashMap<>();

    /**
     * Save setting.
     * @return save setting result.
     */
    public static long saveSetting(Context context, Setting setting) {
        ContentValues cv = new ContentValues();
        long rowNumber;
        cv.put("override_settings_value", setting.getValue());
        // The update branch sets only the value, because the selection already matches the key;
        // the insert branch adds the key column as well.
        if (hasSettingKey(context, setting.getKey())) {
            Logger.debug("key already present, updating value");
            // For an update the result is the count of rows changed, not a row id.
            rowNumber = context.getContentResolver().update(overrideSettingsUri, cv, "override_settings_key=?",
                    new String[]{setting.getKey()});
        } else {
            cv.put("override_settings_key", setting.getKey());
            // Takes the second path segment of the returned URI as the new row id; for segments
            // overrideSettings and 12 this gives 12.
            String path = context.getContentResolver().insert(overrideSettingsUri, cv).getPathSegments().get(1);
            rowNumber = Integer.parseInt(path);
        }
        // A result of 0, such as an update that matched no row, leaves the cache unchanged.
        if (rowNumber > 0) {
            cache.put(setting.getKey(), setting.getValue());
        }
        return rowNumber;
    }

    /**
     * Get setting value.
     * @return setting value.
     */
    public static String getSettingValue(Context context, String key) {
        String value = null;
        // A cached key is returned without a query, even if its cached value is null; keys not
        // found are never cached, so each miss queries again.
        if (cache.containsKey(key)) {
            value = cache.get(key);
        } else {
            // Passes a limit parameter of 1 and reads only the first row.
            Cursor cursor = context.getContentResolver()
                    .query(overrideSettingsUri.buildUpon().appendQueryParameter("limit", "1").build(),
                            new String[]{"override_settings_value"},
                            "override_settings_key=?", new String[]{key}, null);
            try {
                if (cursor.moveToFirst()) {
                    String result = cursor.getString(0);
                    value = result;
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

    /**
     * Empties the shared map so that the next lookups read from the provider again.
     */
    public static void clearCache() {
        cache.clear();
    }

    /**
     * Check if there is a setting with the given key.
     * @return true if the setting key exists.
     */
    @VisibleForTesting
    private static boolean hasSettingKey(Context context, String key) {
        boolean result = false;
        // A cached key counts as present without asking the provider.
        if (cache.containsKey(key)) {
            return true;
        }
        Cursor cursor = context.getContentResolver().query(overrideSettingsUri, null,
                "override_settings_key=?", new String[]{key}, null);
        try {
            int rowCount = cursor.getCount();
            if (rowCount> 0) {
                result = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
