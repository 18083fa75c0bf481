/*
 * Queue task that adds the error-code source's codes to the checker's shared set, then joins the
 * barrier.
 */
package com.lanrilor.core.security;

/**
 * Runnable implementation for LanriLor's compromise checks
 */
class CheckRunnable implements Runnable
{
    final CompromiseChecker checker;

    CheckRunnable(CompromiseChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void run()
    {
        checker.errorCodes.addAll(checker.errorCodeSource.getErrorCodes());
        checker.awaitBarrier();
    }
}
