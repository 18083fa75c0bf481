/*
 * Contract for watching a set of packages: set the monitored list, query which of them are
 * running, and subscribe listeners that are notified through appStarted.
 */
package com.lanrilor.sdk.appsmonitor;

import java.util.List;

public abstract interface IAppsMonitor
{
  public abstract List<String> getRunningMonitoredApps();
  
  public abstract boolean isMonitoredAppRunning();
  
  public abstract void setMonitoredApps(List<String> paramList);
  
  public abstract void subscribe(IAppsMonitorListener paramIAppsMonitorListener);
  
  public abstract void unsubscribe(IAppsMonitorListener paramIAppsMonitorListener);
}
