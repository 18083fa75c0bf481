/*
 * Parses an integer from text in decimal, octal with a leading 0, or hexadecimal with 0x, 0X or #,
 * after an optional leading minus. The default is returned only for null input.
 */
package com.lanrilor.internal.util;

public class XmlUtils {
    public static final int decodeInt(CharSequence s, int defaultValue) {
        if (s != null) {
            int index = 0;
            String str = s.toString();
            int len = str.length();
            int sign = 1;
            if ('-' == str.charAt(0)) {
                sign = -1;
                index++;
            }
            int radix;
            if ('0' == str.charAt(index)) {
                // "0" and "-0" return 0 here, since no digits follow the zero.
                if (index == len - 1) {
                    return 0;
                }
                char c = str.charAt(index + 1);
                if ('x' == c || 'X' == c) {
                    // For "-0x1F" the sign is -1 and "1F" parses in radix 16 to 31, giving -31.
                    index += 2;
                    radix = 16;
                } else {
                    // A leading zero means octal, so "017" parses "17" in radix 8 to 15.
                    index++;
                    radix = 8;
                }
            } else if ('#' == str.charAt(index)) {
                index++;
                radix = 16;
            } else {
                radix = 10;
            }
            // Invalid digits for the chosen radix throw NumberFormatException rather than
            // returning defaultValue.
            return Integer.parseInt(str.substring(index), radix) * sign;
        }
        return defaultValue;
    }
}
