package com.lanrilor.util;

import java.util.Arrays;

/**
 * Utility class for Objects.
 *
 */
public class ObjectUtility
{
    /**
     * Creates a hash code for a set of object values
     * @param values Values to create a hash code from
     * @return hash code of given values
     */
    public static int hashAll(Object... values)
    {
        return Arrays.hashCode(values);
    }

    /**
     * Compares two values for equality accounting for null values
     * @param x First object
     * @param y Second object
     * @return true if both objects are equal, or both are null
     */
    public static boolean equalsNullSafe(Object x, Object y)
    {
        // if both objects are the same or they both are null then they
        // represent the same value
        return (x == y) || ((x != null) && x.equals(y));
    }

}
