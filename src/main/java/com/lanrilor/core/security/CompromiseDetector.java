package com.lanrilor.core.security;

import android.content.Context;

import com.lanrilor.executor.ListenableTask;

import java.util.Collections;
import java.util.Set;

/**
 * Detect if a device is compromised.
 * Some checks may need Context object. So, the check method shall be called with an available
 * and valid context object
 */
public class CompromiseDetector
{
    public enum RootCheckType
    {
        LANRILOR_ROOT_DETECTION,
        GOOGLE_SAFTEYNET_DETECTION,
    }

    /**
     * Outcome of one run. The checker sets compromised to true exactly when the error code set is
     * non-empty.
     */
    public static class CheckResult
    {
        boolean compromised;
        Set<Integer> errorCodes = Collections.emptySet();

        public CheckResult(boolean compromised, Set<Integer> errorCodes)
        {
            this.compromised = compromised;
            this.errorCodes = errorCodes;
        }

        public boolean isCompromised() {
            return compromised;
        }
    }

    public interface CheckListener
    {
        void onResult(CheckResult result);
    }

    /**
     * Replaced on every call to check. checkAsync never sets it, so it stays null until check has
     * run.
     */
    private ListenableTask<CheckResult> result;

    /**
     * Result of last call of check. Note, this value can be null. Retrieve this
     * if you need to check on the result status at a later point
     */
    public ListenableTask<CheckResult> getResult()
    {
        return result;
    }

    /**
     * Non-blocking check call, will start the checks and return immediately.
     * @param context application context
     */
    public ListenableTask<CheckResult> check(Context context, RootCheckType... checkers)
    {
        // Each call gets a new checker, so concurrent calls never share a barrier, latch or error
        // set.
        CompromiseChecker checker = new CompromiseChecker();
        this.result = checker.startChecks(context, checkers);
        return result;
    }

    /**
     * Non-blocking check call; the listener is notified on the main thread once the checks finish.
     * @param context application context
     */
    public void checkAsync(Context context, CheckListener listener,
                           RootCheckType...checkers)
    {
        // The listener is stored on this new checker, so each call reports only its own run.
        CompromiseChecker checker = new CompromiseChecker();
        checker.runWithListener(context, listener, checkers);

    }
}
