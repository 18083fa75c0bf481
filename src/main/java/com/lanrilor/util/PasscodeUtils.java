package com.lanrilor.util;

/**
 * Passcode rules.
 */
public class PasscodeUtils
{
    /**
     * A passcode is simple when all its characters are the same (1111) or each character is one
     * above (1234, abcd) or one below (4321) the one before it. Passcodes shorter than two
     * characters are simple.
     */
    public static boolean isSimplePasscode(String passcode)
    {
        if (passcode == null || passcode.length() < 2)
        {
            return true;
        }
        int step = passcode.charAt(1) - passcode.charAt(0);
        if (step < -1 || step > 1)
        {
            return false;
        }
        for (int i = 2; i < passcode.length(); i++)
        {
            if (passcode.charAt(i) - passcode.charAt(i - 1) != step)
            {
                return false;
            }
        }
        return true;
    }
}
