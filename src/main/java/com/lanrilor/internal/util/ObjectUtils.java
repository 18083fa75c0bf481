/*
 * Null-tolerant helpers: hash combines values through Arrays.hashCode, and equal treats two nulls
 * as equal.
 */
package com.lanrilor.internal.util;

import java.util.Arrays;

public class ObjectUtils {

	public static int hash(Object ... values) {
		return Arrays.hashCode(values);
	}
	
	public static boolean equal(Object o1, Object o2) {
		return (o1 == o2 || (o1 != null && o1.equals(o2)));
	}

}
