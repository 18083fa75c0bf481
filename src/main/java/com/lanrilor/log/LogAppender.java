package com.lanrilor.log;

import android.util.Log;
import android.util.SparseArray;

import com.lanrilor.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats log lines and appends them to the {@link LogFile}.
 *
 *
 */
public class LogAppender {
  
  /**
   * Shared formatter whose only user is getTimestamp.
   */
  private static final SimpleDateFormat DATEFORMATTER = new SimpleDateFormat("[MM/dd/yy HH:mm:ss]");
  private static final String FORMAT_LOG = Logger.getTag() + "----%s-%s-%s"; 

  private static LogAppender instance;
  private SparseArray levelNames;
  private LogFile logFile;
  private String timestamp;
  private long lastSecond;
  
  private LogAppender() {
    levelNames = new SparseArray();
    levelNames.put(Log.DEBUG, "D");
    levelNames.put(Log.INFO, "I");
    levelNames.put(Log.ERROR, "E");
    levelNames.put(Log.WARN, "W");
    levelNames.put(Log.VERBOSE, "V");
    // Creating the appender also creates LogFile, which creates the log file on external storage.
    logFile = LogFile.getInstance();
  }
  
  public static LogAppender getInstance() {
    if (instance == null) {
      instance = new LogAppender();
    }
    return instance;
  }
  /**
   * 
   * @param message text to log
   * @param level Android log level
   * @param throwable optional throwable whose stack trace is appended
   */
  public final void log(String message, int level, Throwable throwable) {
    if (throwable != null) {
      message = message + "\n" + Log.getStackTraceString(throwable);
    }
    String line = String.format(FORMAT_LOG,
        getTimestamp(),
        levelNames.get(level),
        message);
    logFile.append(line);
  }

  /**
   * Look up the time.
   * @return the formatted timestamp, refreshed at most once per second
   */
  private String getTimestamp() {
    long nowTime = System.currentTimeMillis();
    long nowSeconds = nowTime / 1000;
    // Formats at most once per second; lines within the same second share the cached string.
    if (nowSeconds != lastSecond) {
      Date now = new Date();
      timestamp = DATEFORMATTER.format(now);
      lastSecond = nowSeconds;
    }
    return timestamp;
  }
}
