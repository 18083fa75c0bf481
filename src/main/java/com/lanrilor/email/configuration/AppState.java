/*
 * Keeps string settings by key in the provider's appState table, with a static in-memory map in
 * front of it. saveSetting updates or inserts the row and then caches the value; getValue tries
 * the map first and falls back to a one-row provider query. List values are stored as one
 * comma-joined string through joinValues and read back with splitValues.
 */
package com.lanrilor.email.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.emailcommon.provider.EmailContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppState implements EmailContent.AppStateColumn {
    public static final Uri contentUri = Uri.parse(EmailContent.a + "/appState");
    private static final Pattern commaPattern = Pattern.compile(",");
    private static final Map<String, String> valueCache = new HashMap();

    public static ContentValues buildContentValues(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("app_state_key", key);
        cv.put("app_state_value", value);
        return cv;
    }

    public static String getValue(Context context, String fsSettingKey) {
        // Only saveSetting fills the map, so a key never saved in this process queries the
        // provider on every call; null means no row was found.
        String value = valueCache.get(fsSettingKey);
        if (value == null) {
            value = queryStoredValue(context, fsSettingKey);
        }
        return value;
    }

    public static String joinValues(List<String> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }

    public static void saveSetting(Context context, Setting setting) {
        ContentValues cv = buildContentValues(setting.key, setting.value);
        if (queryStoredValue(context, setting.key) != null) {
            context.getContentResolver().update(contentUri, cv, "app_state_key=?", new String[]{setting.key});
        } else {
            context.getContentResolver().insert(contentUri, cv);
        }
        valueCache.put(setting.key, setting.value);
    }

    /**
     * Inverse of joinValues: "a,b" becomes ["a", "b"]; an item that itself contains a comma does
     * not round-trip.
     */
    public static String[] splitValues(String value) {
        return value == null ? new String[0] : commaPattern.split(value);
    }

    private static String queryStoredValue(Context context, String settingKey) {
        // The limit parameter asks for at most one row. Every path closes the cursor, and null
        // comes back when there is no cursor or no row.
        Cursor c = context.getContentResolver().query(contentUri.buildUpon().appendQueryParameter("limit", "1").build(), new String[]{"app_state_value"}, "app_state_key=?", new String[]{settingKey}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    String result = c.getString(0);
                    if (c != null) {
                        c.close();
                    }
                    return result;
                }
            } catch (Throwable th) {
                if (c != null) {
                    c.close();
                }
                throw th;
            }
        }
        if (c != null) {
            c.close();
        }
        return null;
    }
}
