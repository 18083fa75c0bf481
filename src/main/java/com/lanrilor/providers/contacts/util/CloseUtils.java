/*
 * Holds no members; its private constructor blocks creating instances.
 */
package com.lanrilor.providers.contacts.util;

public class CloseUtils {

    private CloseUtils() {

    }
}
