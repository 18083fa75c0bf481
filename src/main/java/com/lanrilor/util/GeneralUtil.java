/*
 * Null-safe helpers: isNotEmpty is false for null or zero-length strings and byte arrays, and
 * isPositive is false for zero.
 */
package com.lanrilor.util;

public class GeneralUtil
{
  public static boolean isPositive(int row)
  {
    return row > 0;
  }

  public static boolean isNotEmpty(String string) {
    return (string != null) && (string.length() > 0);
  }

  public static boolean isNotEmpty(byte[] bytes) {
    return (bytes != null) && (bytes.length > 0);
  }
}
