/*
 * Runs on a queue thread to start each requested check, then waits up to one minute on the
 * checker's latch. It logs any collected error codes and returns a result marked compromised when
 * the set is non-empty. The checks report through the checker's shared error-code set and barrier,
 * and the latch opens once they meet there.
 */
package com.lanrilor.core.security;

import android.content.Context;

import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class CompromiseCheckTask implements Callable
{
    final CompromiseChecker checker;
    final CompromiseDetector.RootCheckType[] types;
    final Context context;

    CompromiseCheckTask(CompromiseChecker checker,  CompromiseDetector.RootCheckType[] types, Context context)
    {
        this.checker = checker;
        this.types = types;
        this.context = context;
    }

    public CompromiseDetector.CheckResult performChecks() throws InterruptedException
    {
        for (CompromiseDetector.RootCheckType type : types)
        {
            switch (type)
            {
                case LANRILOR_ROOT_DETECTION:
                    checker.runLanriLorCheck();
                    break;
                case GOOGLE_SAFTEYNET_DETECTION:
                    checker.startSafetyNetCheck(context);
                    break;
            }
        }

        // Wait until all the checks have reported in.
        checker.latch.await(1, TimeUnit.MINUTES);
        // An empty set means no check reported a code, so nothing is logged.
        if(!checker.errorCodes.isEmpty())
        {
            StringBuilder errorCodes = new StringBuilder();
            errorCodes.append("Device Compromised, error code: ");
            for (Integer errorCode : checker.errorCodes)
                errorCodes.append(errorCode + " ");
            Logger.w("AWCompromiseChecker", errorCodes.toString());
        }
        // The result keeps a reference to the checker's shared set rather than a copy.
        return new CompromiseDetector.CheckResult(checker.errorCodes.isEmpty() ? false : true, checker.errorCodes);
    }

    @Override
    public Object call() throws InterruptedException
    {
        return performChecks();
    }

}
