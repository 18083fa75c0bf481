package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;

/**
 * This class serves as a convenience for wrapping a StringBuilder object that supposedly contains a system log for
 * posting the data to the server.  You can later send this task to a queue for execution if you are attempting to
 * push the data across asynchronously.
 * 
 *
 */
final class SystemLogPoster implements Runnable {

  Context context;
  IConfigManager configManager;
  /**
   * All three fields must be set before run; builder is sent as it stands at run time.
   */
  StringBuilder builder;
  
  public final void run() {
    SystemLog.sendLog(context, configManager, builder);
  }

}
