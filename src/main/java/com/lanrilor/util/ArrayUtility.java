package com.lanrilor.util;

import java.lang.reflect.Array;

/**
 * Utility class for array functions that handles null input.
 *
 */
public final class ArrayUtility
{
    public static final Integer[] EMPTY_INTEGERS = new Integer[0];

    /**
     * Retrieves the length of a given array, while supporting null input.
     *
     * @param array Array to calculate length on
     * @return Length of given array, otherwise 0 if it is null.
     */
    public static int lengthOf(final Object array)
    {
        // Array.getLength throws if the object is not an array.
        return (array == null)
                ? 0
                : Array.getLength (array);
    }

    /**
     * Checks whether a given array is empty.
     *
     * @param array Array to calculate length on
     * @return true if the given array is empty or null.
     */
    public static boolean isEmpty(final int[] array)
    {
        return (ArrayUtility.lengthOf (array) == 0);
    }

    /**
     * Boxes an array of primitives.
     *
     * @param ints An array of primitives.
     * @return An array of Integer values which contains all primitives that were passed in.
     */
    public static Integer[] boxIntegers(final int[] ints)
    {
        Integer[] integers = null;

        if (ints == null)
        {
            integers = null;
        }
        else if (ints.length == 0)
        {
            integers = ArrayUtility.EMPTY_INTEGERS;
        }
        else
        {
            integers = new Integer[ints.length];

            for (int i = 0; i < ints.length; i++)
            {
                integers[i] = ints [i];
            }
        }

        return integers;
    }
}
