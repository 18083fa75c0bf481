package com.lanrilor.login.ui.jsonmodel;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of what is known about the current passcode, so that it can be checked against a
 * changed policy without the passcode itself.
 */
public class PasscodeMetadata
{
    @SerializedName("mPasscodeMode")
    public int mPasscodeMode;
    @SerializedName("mIsSimple")
    public boolean mIsSimple;
    @SerializedName("mPasscodeLength")
    public int mPasscodeLength;
    @SerializedName("mCreateTime")
    public long mCreateTime;
    @SerializedName("mComplexChars")
    public int mComplexChars;

    /**
     * @param passcodeMode 1 numeric, 2 letters and digits
     */
    public PasscodeMetadata(final int passcodeMode, final boolean isSimple, final int passcodeLength,
                            final long createTime, final int complexChars)
    {
        this.mPasscodeMode = passcodeMode;
        this.mIsSimple = isSimple;
        this.mPasscodeLength = passcodeLength;
        this.mCreateTime = createTime;
        this.mComplexChars = complexChars;
    }
}
