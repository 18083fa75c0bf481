package com.lanrilor.statemachine.foreground;

import com.lanrilor.timer.Stopwatch;

/**
 * Measures how long the app is in the foreground. Each visible activity calls start when it
 * resumes and stop when it stops; the app counts as in the foreground while at least one started
 * activity has not stopped yet.
 */
public final class ForegroundTimer
{
    private static final ForegroundTimer instance = new ForegroundTimer();

    private final Stopwatch stopwatch = new Stopwatch();
    private int started;

    private ForegroundTimer()
    {
    }

    public static ForegroundTimer getInstance()
    {
        return instance;
    }

    public synchronized void start()
    {
        if (started++ == 0)
        {
            stopwatch.start();
        }
    }

    public synchronized void stop()
    {
        if (started > 0 && --started == 0)
        {
            stopwatch.stop();
        }
    }

    public synchronized boolean isForeground()
    {
        return started > 0;
    }

    /**
     * @return the total time in the foreground, including the current visit
     */
    public synchronized long getForegroundMillis()
    {
        return stopwatch.lap();
    }
}
