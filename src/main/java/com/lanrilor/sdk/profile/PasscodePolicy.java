/*
 * Holds a passcode policy: a required flag plus five integer limits, each starting at -1 until its
 * setter runs, with getters returning the stored value unchanged.
 */
package com.lanrilor.sdk.profile;

public class PasscodePolicy {

    /**
     * Passcode is not required unless setPasscodeRequired(true) is called; the integer limits are
     * stored independently of this flag.
     */
    private boolean isPasscodeRequired = false;
    /**
     * Passcode complexity
     * Default value = -1
     */
    private int passscodeComplexity = -1;
    /**
     * Like the other limits, -1 is the default left when the setter never runs; setters store any
     * int, so a reader of getMinPasscodeLength should treat -1 as no value rather than a length.
     */
    private int minPasscodeLength = -1;
    private int minComplexChars = -1;
    /**
     * Maximum passcode age
     * Default value = -1
     */
    private int maxPasscodeAge = -1;
    /**
     * Passcode history
     * Default value = -1
     */
    private int passcodeHistory = -1;

    public int getMaxPasscodeAge() {
        return maxPasscodeAge;
    }

    public int getMinComplexChars() {
        return minComplexChars;
    }

    public int getMinPasscodeLength() {
        return minPasscodeLength;
    }

    public int getPasscodeHistory() {
        return passcodeHistory;
    }

    public int getPassscodeComplexity() {
        return passscodeComplexity;
    }

    public boolean isPasscodeRequired() {
        return isPasscodeRequired;
    }

    public void setMaxPasscodeAge(int maxPasscodeAge) {
        this.maxPasscodeAge = maxPasscodeAge;
    }

    public void setMinComplexChars(int minComplexChars) {
        this.minComplexChars = minComplexChars;
    }

    public void setMinPasscodeLength(int minPasscodeLength) {
        this.minPasscodeLength = minPasscodeLength;
    }

    public void setPasscodeHistory(int passcodeHistory) {
        this.passcodeHistory = passcodeHistory;
    }

    public void setPasscodeRequired(boolean passcodeRequired) {
        this.isPasscodeRequired = passcodeRequired;
    }

    public void setPassscodeComplexity(int passscodeComplexity) {
        this.passscodeComplexity = passscodeComplexity;
    }

}
