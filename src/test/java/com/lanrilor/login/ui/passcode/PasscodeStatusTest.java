/*
 * Checks PasscodeStatus.isPasscodeCompliant against a PasscodePolicy2, with each assertion
 * exercising one rule: minimum length, whether a simple passcode is allowed, matching mode,
 * complex-character count, or maximum age. The policy helper varies only the mode and the simple
 * flag. The passcode helper builds metadata from mode, simple flag, length, creation time and
 * complex count.
 */
package com.lanrilor.login.ui.passcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrilor.login.PasscodePolicy2;
import com.lanrilor.login.ui.jsonmodel.PasscodeMetadata;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class PasscodeStatusTest {

    /**
     * Read once when the class loads, so every test measures age from the same instant.
     */
    private static final long NOW = System.currentTimeMillis();

    /** Policy: mode, minimum length 6, 1 complex character, simple allowed or not, maximum age 30 days. */
    private static PasscodePolicy2 policy(int mode, boolean allowSimple) {
        return new PasscodePolicy2(1, mode, 5, 6, 1, allowSimple, 30, 3, 15);
    }

    private static PasscodeStatus passcode(int mode, boolean simple, int length, long created, int complex) {
        return new PasscodeStatus(new PasscodeMetadata(mode, simple, length, created, complex));
    }

    @Test
    public void aPasscodeThatMeetsThePolicyIsCompliant() {
        // Mode 1 passes with no complex characters even though the policy asks for one, whereas
        // mode 2 with none fails further down.
        assertTrue(passcode(1, false, 6, NOW, 0).isPasscodeCompliant(policy(1, false)));
        assertTrue(passcode(2, false, 8, NOW, 1).isPasscodeCompliant(policy(2, false)));
    }

    @Test
    public void lengthSimplicityKindAndComplexCharactersAreChecked() {
        assertFalse(passcode(1, false, 5, NOW, 0).isPasscodeCompliant(policy(1, false)));
        assertFalse(passcode(1, true, 6, NOW, 0).isPasscodeCompliant(policy(1, false)));
        assertTrue(passcode(1, true, 6, NOW, 0).isPasscodeCompliant(policy(1, true)));
        assertFalse(passcode(1, false, 8, NOW, 0).isPasscodeCompliant(policy(2, false)));
        assertFalse(passcode(2, false, 8, NOW, 0).isPasscodeCompliant(policy(2, false)));
    }

    @Test
    public void aPasscodeOlderThanTheMaximumAgeIsNotCompliant() {
        long old = NOW - TimeUnit.DAYS.toMillis(31);
        assertFalse(passcode(1, false, 6, old, 0).isPasscodeCompliant(policy(1, false)));
        // With a maximum age of 0 the 31-day-old passcode passes, so a value of 0 turns the age
        // check off.
        assertTrue(passcode(1, false, 6, old, 0).isPasscodeCompliant(new PasscodePolicy2(1, 1, 5, 6, 1, false, 0, 3, 15)));
    }
}
