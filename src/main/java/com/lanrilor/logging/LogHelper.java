/*
 * Static helpers format a message with String.format and log it only when the tag is loggable at
 * that level, returning Log's result or 0 otherwise. They also trim a trailing GMT marker down to
 * its offset.
 */
package com.lanrilor.logging;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 *
 * LogHelper class, contains helper methods to log warning, error messages.
 *
 */

public class LogHelper {

  /**
   * Matches "GMT" followed by a sign and four digits at the very end, and captures the signed
   * offset.
   */
  private static final Pattern gmtOffsetPattern = Pattern.compile("GMT([-+]\\d{4})$");
  private static Boolean loggableCache = null;

  public static int warn(String tag, String msgFormat, Object... args) {
    if (isLoggable(tag, Log.WARN)) {
      return Log.w(tag, String.format(msgFormat, args));
    }
    return 0;
  }
  public static int error(String tag, Throwable t, String msgFormat, Object... args) {
    if (isLoggable(tag, Log.ERROR)) {
      return Log.e(tag, String.format(msgFormat, args), t);
    }
    return 0;
  }
  private static String tag = "UnifiedEmail";

  public static String stripGmtSuffix(String paramString) {
    if (TextUtils.isEmpty(paramString)) {
      return paramString;
    }
    // Keeps only the captured offset, for example "10:00 GMT+0530" becomes "10:00 +0530"; strings
    // without that suffix come back unchanged.
    return gmtOffsetPattern.matcher(paramString).replaceFirst("$1");
  }

  public static boolean isLoggable(String paramString, int paramInt) {
    // Levels below VERBOSE are never logged; all others defer to Log.isLoggable for the tag.
    if (Log.VERBOSE > paramInt) {
      return false;
    }
    return Log.isLoggable(paramString, paramInt);
  }

  public String getTag() {return tag;}

  public static int errorNoTrace(String tag, String msg, Object... args) {
    if (isLoggable(tag, Log.ERROR)) {
      return Log.e(tag, String.format(msg, args));
    }
    return 0;
  }
}
