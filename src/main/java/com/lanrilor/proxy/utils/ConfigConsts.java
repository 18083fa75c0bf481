/*
 * Holder class that cannot be instantiated and declares no constants.
 */
package com.lanrilor.proxy.utils;

public class ConfigConsts
{
    private ConfigConsts()
    {
    }
}
