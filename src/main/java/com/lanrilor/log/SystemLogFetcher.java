package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.util.Logger;

/**
 * <p>This class is a convenience Runnable that can be placed into a 
 *    task queue to gather the system log for the entire device and send it to the server.
 * </p>
 *
 */
final class SystemLogFetcher implements Runnable {

  /**
   * Both fields must be set before run; configManager is dereferenced first.
   */
  IConfigManager configManager;
  Context context;
  
  public final void run() {
    Logger.debug("SystemLog.sendSystemLog: start; appVersion: " + configManager.getAppVersion());
    
    // Reading and sending both happen on the thread that runs this task.
    StringBuilder builder = SystemLog.readSystemLog();
    
    Logger.debug("SystemLog.sendSystemLog: before send to endpoint");
    
    SystemLog.sendLog(context, configManager, builder);
    
    Logger.debug("SystemLog.sendSystemLog: after send to endpoint");
  }
}
