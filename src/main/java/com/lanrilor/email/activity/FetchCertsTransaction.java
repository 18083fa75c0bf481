package com.lanrilor.email.activity;

import android.util.Log;

/**
 * A transaction object to record the completion of a multiple fetch of EAS encrypt certificates.
 */
class FetchCertsTransaction {

    /**
     * Used for logging.
     */
    private static final String logTag = FetchCertsTransaction.class.getSimpleName();

    /**
     * A lock on which we can block awaiting all responses.
     */
    private final Object lock = new Object();

    /**
     * The number of successful responses received.
     */
    private int successCount;

    /**
     * The number of responses.
     */
    private int responseCount = 0;

    /**
     * The expected number of responses. A value of zero will indicate an error status
     * stored in the field @code(status).
     */
    private int expectedCount;

    /**
     * The timeout in seconds to wait for a fetch.
     */
    private int timeoutSeconds;

    /**
     * The status indicating why a fetch was not initiated. Or @code(null) if the fetch
     * was initiated.
     */
    private FetchCertsCompletionStatus status;

    /**
     * The handler from which we can clear the transaction on completion.
     */
    private final FetchCertsHandler handler;

    /**
     * Construct a new transaction.
     * @param expectedCount The expected number of fetch results.
     * @param handler The handler.
     */
    FetchCertsTransaction(final int expectedCount, final FetchCertsHandler handler) {
        // Zero or less marks a transaction that never started; awaitCompletion then returns the
        // stored status without blocking.
        this.expectedCount = expectedCount;
        this.successCount = 0;
        /**
         * The timeout is based on the assumption that the request will execute concurrently
         * with the other requests. We assume ten seconds for communication and three seconds
         * per request result. The time out is limited to 40 seconds.
         */
        this.timeoutSeconds  = 10 + this.expectedCount * 3;
        // Examples: 3 addresses give 10 + 9 = 19 seconds; 10 or more addresses give 40 or more, so
        // they are capped at 40.
        if (this.timeoutSeconds  > 40) {
            this.timeoutSeconds  = 40;
        }
        this.handler = handler;
    }

    /**
     * Construct a new transaction.
     * @param status The status indicating why a fetch was not initiated.
     * @param handler The handler.
     */
    FetchCertsTransaction(
            final FetchCertsCompletionStatus status, final FetchCertsHandler handler) {
        // A status-only transaction has no lock wait and no expected responses; status holds the
        // reason the fetch did not start.
        this.expectedCount = 0;
        this.successCount = 0;
        this.timeoutSeconds = 0;
        this.status = status;
        this.handler = handler;
    }

    /**
     * Compute the status of the fetch. Requires that the caller own the associated lock.
     * The transaction succeeds only if every response was a success.
     * @return The completion status. @code(null) indicates that the fetch was in progress.
     */
    private FetchCertsCompletionStatus computeStatus() {
        FetchCertsCompletionStatus status = null;
        if (responseCount == expectedCount) {
            // Completion also frees the handler's slot. This call enters the handler's monitor
            // while this lock is held.
            handler.clearTransaction();
            // Every response must be a success, so one failure among five responses gives
            // SOME_FAILURE_RESPONSES_RECEIVED.
            if (responseCount == successCount) {
                status = FetchCertsCompletionStatus.SUCCESS;
            } else {
                status = FetchCertsCompletionStatus.SOME_FAILURE_RESPONSES_RECEIVED;
            }
        }
        return status;
    }

    /**
     * Record a transaction success.
     */
    final void recordSuccess() {
        synchronized (this.lock) {
            ++responseCount;
            ++successCount;
            if (responseCount == expectedCount) {
                // notify wakes only one waiter, so exactly one thread is expected to call
                // awaitCompletion.
                this.lock.notify(); // Multiple threads should not be waiting on the lock.
            }
        }
    }

    /**
     * Record a transaction failure.
     */
    final void recordFailure() {
        synchronized (this.lock) {
            ++responseCount;
            if (responseCount == expectedCount) {
                // A failure also counts toward completion, so the wait ends once every response
                // has arrived, whatever the mix.
                this.lock.notify(); // Multiple threads should not be waiting on the lock.
            }
        }
    }

    /**
     * Await the fetch transaction's completion. The current thread will be blocked until the
     * completion of the fetch, or a timeout, or a thread interrupt.
     * @return The status reported when the fetch completed.
     */
    final FetchCertsCompletionStatus awaitCompletion() {
        FetchCertsCompletionStatus result;
        // Status-only transactions return immediately with the reason the fetch did not start.
        if (this.expectedCount <= 0) {
            result = status;
        } else {
            synchronized (this.lock) {
                try {
                    /* Get the status from the fetch. */
                    result = computeStatus();
                    /* If the request is complete then we are done. */
                    if (result != null) {
                        // Responses can arrive before this method is called, so the status is
                        // checked before waiting; otherwise the thread would wait for a notify
                        // that has already happened.
                        return result;
                    }
                    /* Block waiting for fetch or timeout or interrupt. */
                    this.lock.wait(this.timeoutSeconds * 1000);
                    /* Now that we woke up get the status. */
                    result = computeStatus();
                } catch (InterruptedException e) {
                    Log.e(logTag, "interrupted", e);
                    /* Clear the transaction handler for any stray responses. */
                    handler.clearTransaction();
                    // The interrupt is logged and reported as a status rather than rethrown.
                    return FetchCertsCompletionStatus.INTERRUPTED;
                }
                /* If the fetch completed then we are done. */
                if (result != null) {
                    return result;
                }
            }
            /*
             * Clear the transaction handle in case some concurrent thread
             * later determines that the transaction is complete and fires the
             * next fetch in a transaction.
             */
            this.handler.clearTransaction();
            // A single wait is made. Waking without all responses, including a spurious wakeup, is
            // reported as a timeout.
            result = FetchCertsCompletionStatus.TIMED_OUT;
        }
        return result;
    }

    /**
     * Determine if the transaction is complete.
     * @return @code(true) if the transaction is complete. Otherwise @code(false).
     */
    final boolean isComplete() {
        boolean result;
        synchronized (this.lock) {
            // Read under the lock that guards the counters.
            result = this.responseCount == this.expectedCount;
        }
        return result;
    }
}
