package com.lanrilor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to provide common functionality for date & time.
 */

public class DateUtility
{

    /**
     * Parses a date using the specified format.
     *
     * @param text The date text to parse
     * @param dateFormat The date format to use.
     *
     * @return A date that represents the specified text and format.
     */
    public static Date parseDate(String text, String dateFormat)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);

        try
        {
            return simpleDateFormat.parse(text);
        }
        catch (ParseException e)
        {
            // Rethrow as an unchecked exception so callers need not handle it.
            throw new RuntimeException(e);
        }
    }
}
