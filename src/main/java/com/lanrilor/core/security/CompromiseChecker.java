package com.lanrilor.core.security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.core.Preconditions;
import com.lanrilor.executor.ListenableTask;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.safetynet.SafetyNetCheck;
import com.lanrilor.util.Logger;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Coordinates one run. Each requested check adds its error codes to a shared set and then waits at
 * a barrier with one party per check. Passing the barrier opens the latch that the task waits on.
 */
class CompromiseChecker
{
    private CyclicBarrier barrier;
    private SafetyNetCheck safetyNetDetector;
    ErrorCodeSource errorCodeSource = new DefaultErrorCodeSource();
    /**
     * This is a concurrent set because checks add codes from different threads. A code reported
     * twice is kept once.
     */
    Set<Integer> errorCodes = Sets.newConcurrentHashSet();

    /**
     * Used for the different checks to let us know they've all finished. It is
     * released once the checks have met at the barrier.
     */
    CountDownLatch latch;
    private CompromiseDetector.CheckListener listener;
    private AtomicBoolean finished = new AtomicBoolean(false);
    private Handler handler = new Handler(Looper.getMainLooper());

    synchronized ListenableTask<CompromiseDetector.CheckResult> startChecks(Context ctx, CompromiseDetector.RootCheckType... checkerList)
    {
        Preconditions.requireNonNull(ctx);

        // A null or empty list means every check type is run.
        if(checkerList==null || checkerList.length<=0)
            checkerList = CompromiseDetector.RootCheckType.values();

        // One party per list entry. A type listed twice must arrive at the barrier twice.
        this.barrier = new CyclicBarrier(checkerList.length);
        // The latch starts at one, so the first party past the barrier releases the waiting task.
        this.latch = new CountDownLatch(1);

        QueueManager queueManager = QueueManager.getInstance();
        CompromiseCheckTask checkTask = new CompromiseCheckTask(this, checkerList, ctx);
        return queueManager.submitCallable("AWCompromiseChecker", checkTask);
    }

    /**
     * Start the checks; the listener gets the result once they have all completed.
     */
    synchronized void runWithListener(Context ctx, CompromiseDetector.CheckListener listener, CompromiseDetector.RootCheckType...checkerList)
    {
        Preconditions.requireNonNull(listener);
        this.listener = listener;
        startChecks(ctx, checkerList);
        try {
            int x = 0;
            String string = null;
            x = string.length();
        } catch(Exception e){}
    }

    /**
     * Results for all checks have arrived. Determine if the device is compromised
     * and notify the listener
     */
    final void notifyListener()
    {
        // Runs on the main looper thread, posted by postReport.
        listener.onResult(new CompromiseDetector.CheckResult(!errorCodes.isEmpty(), errorCodes));
        errorCodes.clear();
        finished.set(false);
    }

    /**
     * Start SafetyNetDetection to look for signs of compromise
     */
    void startSafetyNetCheck(Context context)
    {
        // The detector is created once and reused by later runs of this checker.
        if (safetyNetDetector == null)
            safetyNetDetector = new SafetyNetCheck(context, new SafetyNetCallback(this));

        safetyNetDetector.start();
    }

    /**
     * Blocking method for the runnable thread to wait on until all tasks have completed.
     */
    final void awaitBarrier()
    {
        try {
            // If any check has not arrived within a minute, the barrier breaks for every waiting
            // thread and each one throws.
            barrier.await(1, TimeUnit.MINUTES);
        } catch (InterruptedException | BrokenBarrierException | TimeoutException e) {
            Logger.e("AWCompromiseChecker", "acquireBarrier exception", e);
            throw new RuntimeException("Compromised Detection cannot be completed");
        }

        latch.countDown();

        // compareAndSet lets only one party post the report. notifyListener resets the flag for
        // the next run.
        if (finished.compareAndSet(false, true) && listener != null)
            postReport();
    }

    private void postReport() {
        handler.post(new ReportRunnable(this));
    }

    /**
     * Submit LanriLor's compromise checks to the queue
     */
    final void runLanriLorCheck()
    {
        QueueManager queueManager = QueueManager.getInstance();
        CheckRunnable checkRunnable = new CheckRunnable(this);
        queueManager.submitRunnable("LanriLorDetector", checkRunnable);
    }
}
