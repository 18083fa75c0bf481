/*
 * Runnable posted to the monitor's Handler; it calls appStarted on each subscribed listener in
 * subscription order.
 */
package com.lanrilor.sdk.appsmonitor;

class ListenerNotifier
        implements Runnable
{
    final AppsMonitorImpl monitor;

    ListenerNotifier(AppsMonitorImpl monitor)
    {
        this.monitor = monitor;
    }

    public void run()
    {
        for (IAppsMonitorListener listener: monitor.listeners) {
            listener.appStarted();
        }
    }
}
