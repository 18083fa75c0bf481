package com.lanrilor.email;

/**
* Clock wraps calls to System.currentTimeMillis().
*/
public class Clock {

    /**
     * Clock singleton.
     */
    public final static Clock INSTANCE = new Clock();

    /**
     * The constructor is protected, so subclasses can be created, but now is static and cannot be
     * overridden.
     */
    protected Clock() {
    }

    /**
     * @return the number of milliseconds since epoch.
     * @see System#currentTimeMillis()
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
