/*
 * An empty public utility class with no fields or methods.
 */
package com.lanrilor.crypto.util;

public class BasicUtil {
}
