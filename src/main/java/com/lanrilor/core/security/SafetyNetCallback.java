/*
 * Receives the SafetyNet outcome, records the matching error code in the checker's shared set,
 * then queues the barrier task.
 */
package com.lanrilor.core.security;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.safetynet.SafetyNetCheck;

class SafetyNetCallback implements SafetyNetCheck.Listener
{
    final CompromiseChecker checker;

    SafetyNetCallback(CompromiseChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void onCheckFinished(int result)
    {
        // Map the detector's result to an error code.
        if (result == 4)
            checker.errorCodes.add(90419);
        else if (result == 5)
            checker.errorCodes.add(90420);

        // Submitted for every result, so the barrier is joined even when no code was added.
        QueueManager.getInstance().submitRunnable("SafetyNetDetector", new PostCheckRunnable(this));
    }
}
