/*
 * Static array helper that cannot be instantiated; contains does a linear, null-aware equality
 * search.
 */
package com.lanrilor.internal.util;

public class ArrayUtils {
    private static Object[] EMPTY = new Object[0];
    private static Object[] cache = new Object[73];

    private ArrayUtils() {
    }

    /**
     * Returns true on the first element equal to target, and a null target matches a null element.
     * An empty array gives false, and a null array throws on iteration.
     */
    public static <T> boolean contains(T[] list, T target) {
        boolean equals;
        for (T element : list) {
            if (element == null) {
                equals = target == null;
            } else {
                equals = target != null ? element.equals(target) : false;
            }
            if (equals) {
                return true;
            }
        }
        return false;
    }
}
