/*
 * Checks which passcodes PasscodeUtils treats as simple: repeated or step-by-one runs such as
 * 1111, 1234, 9876 and abcd are simple, while 1357 and 1243 are not.
 */
package com.lanrilor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasscodeUtilsTest {

    @Test
    public void repeatedOrSequentialPasscodesAreSimple() {
        assertTrue(PasscodeUtils.isSimplePasscode("1111"));
        assertTrue(PasscodeUtils.isSimplePasscode("1234"));
        assertTrue(PasscodeUtils.isSimplePasscode("9876"));
        assertTrue(PasscodeUtils.isSimplePasscode("abcd"));
        assertFalse(PasscodeUtils.isSimplePasscode("1357"));
        assertFalse(PasscodeUtils.isSimplePasscode("1243"));
    }
}
