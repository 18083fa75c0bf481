package com.lanrilor.sdk.appsmonitor;

/**
 * Notified when a monitored application is started.
 */
public interface IAppsMonitorListener {

    void appStarted();
}
