/*
 * Describes a passcode policy as nine Gson-mapped settings, among them the failed-attempt limit,
 * minimum length, maximum age, history limit and timeout, and compares two policies by value. Gson
 * builds it through the no-argument constructor, and code builds it through the constructor that
 * takes every setting. equals treats two policies as the same only when all nine settings match.
 */
package com.lanrilor.login.ui.jsonmodel;

import com.google.gson.annotations.SerializedName;

public class PasscodeSettingMetadata
{
    @SerializedName("mAuthenticationType")
    public int mAuthenticationType;
    @SerializedName("mPasscodeMode")
    public int mPasscodeMode;
    @SerializedName("mMaxFailedAttempts")
    public int mMaxFailedAttempts;
    @SerializedName("mMinPasscodeLength")
    public int mMinPasscodeLength;
    @SerializedName("mMinComplexChars")
    public int mMinComplexChars;
    @SerializedName("mAllowSimple")
    public boolean mAllowSimple;
    @SerializedName("mMaxPasscodeAge")
    public long mMaxPasscodeAge;
    @SerializedName("mPasscodeHistoryLimit")
    public int mPasscodeHistoryLimit;
    @SerializedName("mPasscodeTimeoutInMinutes")
    public long mPasscodeTimeoutInMinutes;

    /**
     * Default Constructor used for deserialization
     */
    public PasscodeSettingMetadata()
    {

    }

    /**
     * Creates the passcode policy from all of its settings
     */
    public PasscodeSettingMetadata(final int authenticationType,
                                   final int passcodeMode, final int maxFailedAttempts,
                                   final int minPasscodeLength, final int minComplexChars,
                                   final boolean allowSimple, final long maxPasscodeAge,
                                   final int passcodeHistoryLimit,
                                   final long passcodeTimeout)
    {
        this.mAuthenticationType = authenticationType;
        this.mPasscodeMode = passcodeMode;
        this.mMaxFailedAttempts = maxFailedAttempts;
        this.mMinPasscodeLength = minPasscodeLength;
        this.mMinComplexChars = minComplexChars;
        this.mAllowSimple = allowSimple;
        this.mMaxPasscodeAge = maxPasscodeAge;
        this.mPasscodeHistoryLimit = passcodeHistoryLimit;
        // The passcodeTimeout argument is stored unchanged as the timeout in minutes, with no unit
        // conversion here.
        this.mPasscodeTimeoutInMinutes = passcodeTimeout;
    }

    @Override
    public boolean equals(final Object object)
    {
        boolean isEqual = false;
        // instanceof is false for null and for any other type, so those inputs return false
        // without reading any field.
        if (object instanceof PasscodeSettingMetadata)
        {
            final PasscodeSettingMetadata policyToBeComparedWith = (PasscodeSettingMetadata) object;
            // Every setting, including the long ones, is compared with ==. For example, two
            // policies that differ only in mPasscodeHistoryLimit (5 versus 3) are not equal, while
            // two policies with identical settings are.
            if (policyToBeComparedWith.mAuthenticationType == mAuthenticationType &&
                    policyToBeComparedWith.mPasscodeMode == mPasscodeMode &&
                    policyToBeComparedWith.mMaxFailedAttempts == mMaxFailedAttempts &&
                    policyToBeComparedWith.mMinPasscodeLength == mMinPasscodeLength &&
                    policyToBeComparedWith.mMinComplexChars == mMinComplexChars &&
                    policyToBeComparedWith.mAllowSimple == mAllowSimple &&
                    policyToBeComparedWith.mMaxPasscodeAge == mMaxPasscodeAge &&
                    policyToBeComparedWith.mPasscodeHistoryLimit == mPasscodeHistoryLimit &&
                    policyToBeComparedWith.mPasscodeTimeoutInMinutes == mPasscodeTimeoutInMinutes)
            {
                isEqual = true;
            }
        }

        return isEqual;
    }
}
