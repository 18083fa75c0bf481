/*
 * Serializable holder of two package sets, a group of strings that start as EMPTY_VALUE, two more
 * sets, and three ints that default to 0, 0 and 2. It has no methods.
 */
package com.lanrilor.util;

import java.io.Serializable;
import java.util.Set;

public class LockdownPolicy implements Serializable
{
    /**
     * A fixed serialVersionUID; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1384961637848162349L;

    public static String EMPTY_VALUE           = "";

    /**
     * Both package sets start as null, not as empty sets.
     */
    private Set<String> allowedPackages        = null;

    private Set<String> blockedPackages        = null;

    /**
     * EMPTY_VALUE is read again each time an instance is constructed.
     */
    private String policyStringD               = EMPTY_VALUE;

    private String policyStringE               = EMPTY_VALUE;

    private String policyStringF               = EMPTY_VALUE;

    private String policyStringG               = EMPTY_VALUE;

    private String policyStringH               = EMPTY_VALUE;
    private String policyStringI               = EMPTY_VALUE;
    private String policyStringJ               = EMPTY_VALUE;

    private String policyStringK               = EMPTY_VALUE;

    private Set<String> allowedSet;

    private Set<String> blockedSet;

    private int         intValueN              = 0;

    private int         intValueO              = 0;

    /**
     * Unlike the two ints above it, this one starts at 2.
     */
    private int         intValueP              = 2;

}
