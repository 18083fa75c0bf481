/*
 * Wraps a MasterKeyManager.verifyPassword call on two strings as a Callable so it can run on an
 * executor; call returns the boolean result boxed as an Object.
 */
package com.lanrilor.crypto;

import java.util.concurrent.Callable;

class KeyValidator implements Callable
{
    final MasterKeyManager manager;
    final String value1;
    final String value2;

    KeyValidator(MasterKeyManager manager, String value1, String value2)
    {
        this.manager = manager;
        this.value1 = value1;
        this.value2 = value2;
    }

    /**
     * @return success of validation
     */
    public Boolean callWithPasscode()
    {
        return manager.verifyPassword(value1, value2);
    }

    @Override
    public Object call() {
        return callWithPasscode();
    }
}
