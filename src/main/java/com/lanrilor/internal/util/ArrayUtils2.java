/*
 * Array helper: contains scans linearly, matching a null element only to a null value and
 * otherwise using equals.
 */
package com.lanrilor.internal.util;

public class ArrayUtils2 {

	private static Object[] EMPTY = new Object[0];
	private static Object[] pool = new Object[73];

	public static <T> boolean contains(T[] array, T value) {
		for (T element : array) {
			if ((element == null) ? (value == null) : (value != null && element.equals(value))) {
				return true;
			}
		}
		return false;
	}

}
