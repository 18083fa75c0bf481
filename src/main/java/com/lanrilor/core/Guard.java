package com.lanrilor.core;

/**
* This is used to enforce validation rules
*/
public class Guard
{
    /**
    * Enforce object not null
    */
    public static void checkNotNull(final Object argument)
    {
        if (argument == null)
        {
            throw new IllegalArgumentException("Argument can not be null.");	
        }
    }
    /**
    * Enforce string value not null or empty
    */
    public static void checkNotEmpty(final String value)
    {
        checkNotNull(value);
        if (value.equals(""))
        {
            throw new IllegalArgumentException("Argument can not be empty.");
        }
    }

}
