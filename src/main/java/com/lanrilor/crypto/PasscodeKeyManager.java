package com.lanrilor.crypto;

import android.content.Context;

/**
 * Key manager for a user passcode: built from the old and the new passcode, it moves the master
 * key from the one to the other. The derived key is not escrowed.
 */
public class PasscodeKeyManager extends MasterKeyManager {

    public PasscodeKeyManager(String oldPasscode, String newPasscode, Context context) {
        super(oldPasscode, newPasscode, "", context, null);
    }

    @Override
    public boolean escrowKey(String key) {
        return true;
    }

    @Override
    public String getEscrowedKey() {
        return null;
    }
}
