package com.lanrilor.core;

/**
 * Current date and time
*/
public class Clock
{
    public static final Clock INSTANCE = new Clock();

    private Clock()
    {
    }

    /**
    * Get current date and time
    */
    public static long now()
    {
        return System.currentTimeMillis();
    }
 }
