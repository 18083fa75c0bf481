/*
 * Static argument checks that throw IllegalArgumentException on null or empty input.
 */
package com.lanrilor.core;

public class Preconditions {
    public static void requireNonNull(Object on) {
        if (on == null)
            throw new IllegalArgumentException("Argument can not be null.");
    }

    /**
     * Whitespace-only strings pass; only the exact empty string fails.
     */
    public static void requireNonEmpty(String requireOnEmpty) {
        requireNonNull(requireOnEmpty);
        if (requireOnEmpty.equals(""))
            throw new IllegalArgumentException("Argument can not be empty.");
    }
}
