/*
 * Holds the default log tag and two string helpers for hex bytes and GMT offsets.
 */
package com.lanrilor.mail.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Logging helpers that hold the default log tag.
 */
public class LogUtils {

    public static String getDefaultTag() {
        return defaultTag;
    }

    private static String defaultTag = "UnifiedEmail";
    private static Boolean debugEnabled = null;

    /**
     * Masks to the low byte, then prints each nibble: 300 masks to 44, giving "2C".
     */
    public static String toHex(int v) {
        int mask = (1 << 4) - 1;
        String digits = "0123456789ABCDEF";
        v &= (1 << 8) - 1;
        String hex = "";
        hex += digits.charAt(v >> 4);
        hex += digits.charAt(v & mask);
        return hex;
    }

    /**
     * "GMT+0530" becomes "+0530"; other IDs, null and empty come back unchanged.
     */
    public static String stripGmtPrefix(final String tzId) {
        if ( ! TextUtils.isEmpty(tzId)) {
            Pattern pattern = gmtOffsetPattern;
            return pattern.matcher(tzId).replaceFirst("$1");
        } else {
            return tzId;
        }
    }

    /**
     * The offset must end the ID.
     */
    private static final java.util.regex.Pattern gmtOffsetPattern =
            java.util.regex.Pattern.compile("GMT([-+]\\d{4})$");

}
