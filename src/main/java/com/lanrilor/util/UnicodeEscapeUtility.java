package com.lanrilor.util;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * This class provides utility method to handle unicoded escaped strings
 */
public class UnicodeEscapeUtility
{
    private static String unicodeEscapeRegex = "%u[0-9A-F]{4}";
    private static Pattern unicodeEscapePattern = Pattern.compile(unicodeEscapeRegex, Pattern.CASE_INSENSITIVE);

    /**
     * This method deals with unicode escaped strings.
     * If the string contains any unicode escape sequences. It translates the string into human
     * readable format and returns the string.
     *
     * @param inputString string that needs to be translated/parsed.
     * @return input string, if no unicode escape sequences were detected. If it detects unicode escape sequences the parsed version is returned
     */
    public static String decodeUnicodeEscapes(String inputString)
    {
        String preparedEscapedString = prepareUnicodeEscapes(inputString);

        String decoded = Uri.decode(preparedEscapedString);
        return StringEscapeUtils.unescapeJava(decoded);
    }

    /**
     *
     * This method prepares the unicode escaped string for display purpose
     * It parses the input escaped string and if it matches a fixed version of unicode sequence,
     * it replaces the leading '%' of the sequence with a '\'
     * sample: <br/>
     *          input: %u003C or %U003C   <br/>
     *          output: \u003C <br/>
     *
     * @param inputString string that needs to be translated/parsed.
     * @return String with unicode escaped sequence that could be displayed in UI.
     *
     */
    public static String prepareUnicodeEscapes(String inputString)
    {
        Matcher unicodeEscapePatternMatcher = unicodeEscapePattern.matcher(inputString);

        StringBuffer preparedUnicodeBuffer = new StringBuffer();
        while (unicodeEscapePatternMatcher.find())
        {
            // In source this is two backslashes. appendReplacement treats a backslash as an
            // escape, so a single backslash is written, followed by uXXXX.
            String preparedEscapedString = "\\\\"
                                               + unicodeEscapePatternMatcher.group().substring(1);
            unicodeEscapePatternMatcher.appendReplacement(preparedUnicodeBuffer, preparedEscapedString);
        }
        unicodeEscapePatternMatcher.appendTail(preparedUnicodeBuffer);

        return preparedUnicodeBuffer.toString();
    }

}
