package com.lanrilor.login.ui.passcode;

import com.lanrilor.login.PasscodePolicy2;
import com.lanrilor.login.ui.jsonmodel.PasscodeMetadata;

import java.util.concurrent.TimeUnit;

/**
 * The current passcode as its metadata, checked against a passcode policy.
 */
public class PasscodeStatus {

    private final PasscodeMetadata passcodeMetadata;

    public PasscodeStatus(PasscodeMetadata passcodeMetadata) {
        this.passcodeMetadata = passcodeMetadata;
    }

    /**
     * The passcode complies when it has the policy's kind (letters and digits for mode 2), its
     * length, is not simple unless allowed, has the complex characters of mode 2, and is younger
     * than the maximum age in days (0 for no limit).
     */
    public boolean isPasscodeCompliant(PasscodePolicy2 policy) {
        if (policy.getPasscodeMode() == 2 && passcodeMetadata.mPasscodeMode != 2) {
            return false;
        }
        if (passcodeMetadata.mPasscodeLength < policy.getMinPasscodeLength()) {
            return false;
        }
        if (!policy.isAllowSimple() && passcodeMetadata.mIsSimple) {
            return false;
        }
        if (policy.getPasscodeMode() == 2 && passcodeMetadata.mComplexChars < policy.getMinComplexChars()) {
            return false;
        }
        long maxAge = policy.getMaxPasscodeAge();
        return maxAge <= 0 || System.currentTimeMillis() - passcodeMetadata.mCreateTime <= TimeUnit.DAYS.toMillis(maxAge);
    }

    public PasscodeMetadata getPasscodeMetadata() {
        return passcodeMetadata;
    }

    public int getPasscodeMode() {
        return passcodeMetadata.mPasscodeMode;
    }
}
