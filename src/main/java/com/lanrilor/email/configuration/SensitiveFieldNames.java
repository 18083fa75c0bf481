/*
 * Holds the lower-cased names of configuration fields treated as sensitive, only password here, in
 * one static set that every caller shares.
 */
package com.lanrilor.email.configuration;

import java.util.HashSet;
import java.util.Set;

public final class SensitiveFieldNames
{
    private static Set<String> sensitiveFieldNames;

    static
    {
        sensitiveFieldNames = new HashSet<String>();
        sensitiveFieldNames.add("Password".toLowerCase());
    }

    public static Set<String> getSensitiveFieldNames()
    {
        return sensitiveFieldNames;
    }
}
