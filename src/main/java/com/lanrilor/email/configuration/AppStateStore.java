/*
 * Stores named string settings as key/value rows through the content resolver and keeps a
 * process-wide in-memory cache of them. getValue tries the cache first and falls back to a one-row
 * query; save queries for the key to choose between update and insert, then writes the cache. The
 * cache is static, so every AppStateStore instance sees the same entries. The comma helpers turn a
 * list into one stored string and back.
 */
package com.lanrilor.email.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.emailcommon.provider.EmailContent;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppStateStore
{
  /**
   * Rows live under the base content URI plus an /appState suffix, and every query, update and
   * insert here targets it.
   */
  public static final Uri appStateUri = Uri.parse(EmailContent.CONTENT_URI + "/appState");
  private static final Pattern commaPattern = Pattern.compile(",");
  /**
   * Filled only by putCachedValue, so a value read from the provider is not cached until it is
   * saved through this class.
   */
  private static final Map<String, String> cache = new HashMap();

  /**
   * Example: [a, b] becomes "a,b"; an element that itself contains a comma comes back from
   * splitList as two items.
   */
  public static String joinList(List<String> paramList)
  {
    if (paramList == null)
      return "";
    return TextUtils.join(",", paramList);
  }

  public static ContentValues buildValues(String paramString1, String paramString2)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("app_state_key", paramString1);
    localContentValues.put("app_state_value", paramString2);
    return localContentValues;
  }

  private String queryStoredValue(Context paramContext, String paramString)
  {
    // The limit parameter asks the provider for at most one row, and the projection has one
    // column, so index 0 below is the value.
    Cursor localCursor = paramContext.getContentResolver().query(appStateUri.buildUpon().appendQueryParameter("limit", String.valueOf(1)).build(), new String[] { "app_state_value" }, "app_state_key=?", new String[] { paramString }, null);
    try
    {
      // A null cursor and an empty result both mean the key is absent and yield null.
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        String str = localCursor.getString(0);
        return str;
      }
      return null;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Pattern.split drops trailing empty strings, so "a,b," gives [a, b], while an empty string
   * gives a one-element array holding "" rather than an empty array.
   */
  public static String[] splitList(String paramString)
  {
    if (paramString == null)
      return new String[0];
    return commaPattern.split(paramString);
  }

  @VisibleForTesting
  public String getCachedValue(String paramString)
  {
    return (String)cache.get(paramString);
  }

  public String getValue(Context paramContext, String paramString)
  {
    String str = getCachedValue(paramString);
    // A miss reads from the provider but does not store the result, so each later miss queries
    // again.
    if (str == null)
      str = queryStoredValue(paramContext, paramString);
    return str;
  }

  @VisibleForTesting
  public void putCachedValue(String paramString1, String paramString2)
  {
    cache.put(paramString1, paramString2);
  }

  public void save(Context paramContext, SettingEntry paramSettingEntry)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("app_state_key", paramSettingEntry.getName());
    localContentValues.put("app_state_value", paramSettingEntry.getValue());
    // An existing row for the name is updated in place rather than inserted a second time; the
    // cache is written only after the provider call returns.
    if (queryStoredValue(paramContext, paramSettingEntry.getName()) != null)
    {
      paramContext.getContentResolver().update(appStateUri, localContentValues, "app_state_key=?", new String[] { paramSettingEntry.getName() });
      putCachedValue(paramSettingEntry.getName(), paramSettingEntry.getValue());
      return;
    }
    paramContext.getContentResolver().insert(appStateUri, localContentValues);
    putCachedValue(paramSettingEntry.getName(), paramSettingEntry.getValue());
  }
}
