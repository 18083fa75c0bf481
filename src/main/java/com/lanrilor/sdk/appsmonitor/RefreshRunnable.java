/*
 * Lets the scheduler's Timer call the monitor's refresh, which therefore runs on the Timer thread.
 */
package com.lanrilor.sdk.appsmonitor;

class RefreshRunnable
        implements Runnable
{
    final AppsMonitorImpl monitor;

    RefreshRunnable(AppsMonitorImpl monitor) {
        this.monitor = monitor;
    }

    public void run()
    {
        monitor.refresh2();
    }
}
