/*
 * Wraps one PasscodeSettingMetadata record and exposes its fields through getters; it is built
 * either from separate policy values or around an existing record.
 */
package com.lanrilor.login;

import com.lanrilor.login.ui.jsonmodel.PasscodeSettingMetadata;

public class PasscodePolicy2 {
    /** 密码设置元数据 */
    private PasscodeSettingMetadata settings = new PasscodeSettingMetadata();

    /**
     * Values are stored as given; any conversion, such as the timeout division by 60, is done by
     * the caller.
     */
    public PasscodePolicy2(int authenticationType, int passcodeMode, int maxFailedAttempts, int minPasscodeLength, int minComplexChars, boolean allowSimple, long maxPasscodeAge, int passcodeHistoryLimit, long passcodeTimeoutInMinutes) {
        this.settings = new PasscodeSettingMetadata(authenticationType,passcodeMode, maxFailedAttempts, minPasscodeLength, minComplexChars, allowSimple, maxPasscodeAge, passcodeHistoryLimit, passcodeTimeoutInMinutes);
    }

    /**
     * Keeps the given record rather than copying it, so getSettings returns that same object and
     * later changes to it show in every getter.
     */
    public PasscodePolicy2(PasscodeSettingMetadata settings) {
        this.settings = settings;
    }

    public int getAuthenticationType() {
        return this.settings.mAuthenticationType;
    }

    public int getPasscodeMode() {
        return this.settings.mPasscodeMode;
    }

    public int getMaxFailedAttempts() {
        return this.settings.mMaxFailedAttempts;
    }

    public int getMinPasscodeLength() {
        return this.settings.mMinPasscodeLength;
    }

    public int getMinComplexChars() {
        return this.settings.mMinComplexChars;
    }

    public boolean isAllowSimple() {
        return this.settings.mAllowSimple;
    }

    public long getMaxPasscodeAge() {
        return this.settings.mMaxPasscodeAge;
    }

    public int getPasscodeHistoryLimit() {
        return this.settings.mPasscodeHistoryLimit;
    }

    public PasscodeSettingMetadata getSettings() {
        return this.settings;
    }

    public long getPasscodeTimeoutInMinutes() {
        return this.settings.mPasscodeTimeoutInMinutes;
    }
}
