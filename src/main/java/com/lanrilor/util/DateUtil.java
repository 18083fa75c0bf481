/*
 * Parses a date string against a caller-supplied SimpleDateFormat pattern using US locale symbols.
 * A string that does not match is rethrown unchecked, as a RuntimeException that wraps the
 * ParseException.
 */
package com.lanrilor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
  public static Date parseDate(String dateString, String dateFormatString)
  {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatString, Locale.US);
    try
    {
      return simpleDateFormat.parse(dateString);
    } catch (ParseException parseException) {
      throw new RuntimeException(parseException);
    }
  }
}
