/*
 * Null-safe equality: true for the same reference or when expected.equals(actual), false when only
 * expected is null.
 */
package com.lanrilor.internal.util;

public class Objects {
    public static boolean isEqual(Object expected, Object actual) {
        return expected == actual ? true : !(expected == null || !expected.equals(actual)) ? true : false;
    }
}
