/*
 * Wraps MasterKeyManager.updatePasscodeBlocking on three strings as a Runnable, so the blocking
 * update can run on another thread.
 */
package com.lanrilor.crypto;

class PasscodeRunnable implements Runnable
{
    final MasterKeyManager manager;
    final String value1;
    final String value2;
    final String value3;

    PasscodeRunnable(MasterKeyManager manager, String value1, String value2, String value3)
    {
        this.manager = manager;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public void run()
    {
        manager.updatePasscodeBlocking(value1, value2, value3);
    }
}
