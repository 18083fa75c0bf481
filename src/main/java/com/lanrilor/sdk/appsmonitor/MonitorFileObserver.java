/*
 * Turns file-open events from the watched task directory into debounced monitor refreshes.
 */
package com.lanrilor.sdk.appsmonitor;

import android.os.FileObserver;

import com.lanrilor.util.Logger;

class MonitorFileObserver
        extends FileObserver
{
    final AppsMonitorImpl monitor;


    MonitorFileObserver(AppsMonitorImpl monitor, String path, int mask) {
        super(path, mask);
        this.monitor = monitor;
    }


    public void onEvent(int paramInt, String paramString)
    {
        Logger.d("onEvent() 0x" + Integer.toHexString(paramInt).toUpperCase());
        // Runs on FileObserver's own thread. The mask can combine several flags, so the OPEN bit
        // is tested instead of compared for equality.
        if ((paramInt & FileObserver.OPEN) == FileObserver.OPEN) {
            monitor.scheduleRefresh();
        }
    }
}
