/*
 * Holds the single process-wide IAppsMonitor. setAppsMonitor builds it once from a Context and
 * Handler and getAppsMonitor returns it; each throws IllegalStateException when called out of that
 * order.
 */
package com.lanrilor.sdk.appsmonitor;

import android.content.Context;
import android.os.Handler;

public class AppsMonitorFactory
{
  private static IAppsMonitor appsMonitor = null;

  private AppsMonitorFactory() {}
  
  /**
   * Resetting the field to null lets setAppsMonitor succeed again.
   */
  static void clearAppsMonitor()
  {
    appsMonitor = null;
  }
  
  public static IAppsMonitor getAppsMonitor()
  {
    if (appsMonitor != null)
    {
      return appsMonitor;
    }
    throw new IllegalStateException("Apps Monitor has not been initialized.");
  }
  
  public static void setAppsMonitor(Context paramContext, Handler paramHandler)
  {
    if (appsMonitor == null)
    {
      appsMonitor = new AppsMonitorImpl(new ProcessSourceImpl(paramContext), paramHandler);
      return;
    }
    throw new IllegalStateException("Apps Monitor has already been initialized.");
  }
}
