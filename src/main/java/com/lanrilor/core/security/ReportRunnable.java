/*
 * Posted to the main-thread handler after all checks meet at the barrier, to notify the listener.
 */
package com.lanrilor.core.security;

class ReportRunnable implements Runnable
{
    final CompromiseChecker checker;

    ReportRunnable(CompromiseChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void run()
    {
        checker.notifyListener();
    }
}
