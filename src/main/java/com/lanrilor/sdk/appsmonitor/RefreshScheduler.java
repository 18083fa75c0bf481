/*
 * Debounces refresh requests. Each reschedule cancels the pending timer task and schedules a new
 * one 500 ms out, so a burst of events yields a single refresh after the last one.
 */
package com.lanrilor.sdk.appsmonitor;

import java.util.Timer;
import java.util.TimerTask;

class RefreshScheduler
{
    private final Timer timer;
    private final Runnable task;
    private CancellableTask pendingTask;

    RefreshScheduler(Timer timer, Runnable task) {
        this.timer = timer;
        this.task = task;
        // Starting with an unscheduled task lets the first reschedule call cancel with no null
        // check.
        pendingTask = new CancellableTask();
    }

    void reschedule()
    {
        pendingTask.cancel();
        pendingTask = new CancellableTask();
        timer.schedule(pendingTask, 500L);
    }


    private class CancellableTask
            extends TimerTask
    {
        private boolean cancelled;

        CancellableTask() {}

        public boolean cancel()
        {
            cancelled = true;
            return super.cancel();
        }

        public void run()
        {
            // The flag skips the work if cancel lands after the Timer has already started
            // dispatching this task.
            if (!cancelled) {
                task.run();
            }
        }
    }
}
