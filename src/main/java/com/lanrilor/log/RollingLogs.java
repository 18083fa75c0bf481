package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.task.CallbackFuture;
import com.lanrilor.task.TaskQueue;
import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * This class provides access to the rolling log file writing mechanism.
 */
public class RollingLogs {
  
  public static RollingLogs instance = null;
  private final String taskName = "RollingLog";
  private final String initTaskName = "InitializeLogAppender";
  private CallbackFuture<Boolean> pendingTask;
  private int rollingFileCount;
  private int fileSizeLimit;
  private IConfigManager configManager;
  /**
   * Must be set before LogFile is first created, because the log directory is resolved from it.
   */
  private Context context;
  
  /**
   * Stays null until AppenderInitializer runs, and until then log calls are dropped.
   */
  LogAppender appender;
  
  private RollingLogs() {
    
    // Empty
  }
  
  /**
   * 
   * @return instance of this class
   */
  public static RollingLogs getInstance() {
    if (instance == null) {
      instance = new RollingLogs();
    }
    return instance;
  }

  
  /**
   * 
   * @param message text to log
   * @param level Android log level
   * @param throwable optional throwable whose stack trace is logged
   */
  public final synchronized void log(final String message, final int level, final Throwable throwable) {
    if (appender != null) {
      // Only the most recently posted task is kept in pendingTask.
      pendingTask = TaskQueue.getInstance().post(taskName, new Runnable() {
        public void run() {
          appender.log(message, level, throwable);
        }
      });
    }
  }
  
  public final Context getContext() {
    return context;
  }
  
  public final void sendLogFiles() {
    
    // Files are sent only while a logging task is pending and not cancelled; cancel(true) also
    // interrupts it.
    if (pendingTask != null && !pendingTask.isCancelled()) {
      pendingTask.cancel(true);
    
      try {
        File directory = LogFile.getLogDirectory();
        if (directory.isDirectory()) {
          File[] files = directory.listFiles();
          if (files != null) {
            for (File file : files) {
              // One post per file, including the rolled .N files.
              StringBuilder builder = new StringBuilder(50000);
              BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
              String next = null;
              while ((next = reader.readLine()) != null) {
              	builder.append(next);
              	builder.append("\r\n");
              }
              reader.close();
              // Each file is deleted after reading, before its contents are posted.
              if (file.exists()) {
                file.delete();
              }
              Logger.debug("SystemLog.sendSystemLog: before send to endpoint");
              SystemLog.sendLog(context, configManager, builder);
              Logger.debug("SystemLog.sendSystemLog: after send to endpoint");
            }
          }
        }
      }
      catch (Exception ex) {
        // failures while sending the log files are ignored
      }
    }
  }
  
  /**
   * 
   * @return the number of rolled log files to keep
   */
  public final int getRollingFileCount() {
    return rollingFileCount;
  }
  
  /**
   * 
   * @return the log file size limit in KB
   */
  public final int getFileSizeLimit() {
    return fileSizeLimit;
  }
}
