/*
 * Queue task that joins the checker's barrier for the SafetyNet check once its codes are recorded.
 */
package com.lanrilor.core.security;

class PostCheckRunnable implements Runnable
{
    final SafetyNetCallback callback;

    PostCheckRunnable(SafetyNetCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.checker.awaitBarrier();
    }
}
