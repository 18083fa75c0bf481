package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the system log and posts logs to the server.
 * 
 * 
 */
public final class SystemLog {
  private static final String[] filterSpecs = new String[]{ Logger.getTag() + ":V", "*:W" };
  
  private SystemLog() {
    // Should not be instantiating this class
  }

  /**
   * Attempts to fetch the local system's device log.  It will attempt to open a new logcat with the "-d" flag and
   * filter specifications for the output.
   * 
   * Currently has a hard limit of 50000 characters, the oldest data will be cut off of
   * the returned log if it exceeds the size.
   * 
   * Log entries with the application's tag are returned at every level, all others only if they meet warning or worse.
   * 
   * @return a StringBuilder object containing the log data up to 50000 characters in size.
   */
  public static StringBuilder readSystemLog() {
    StringBuilder logBuilder = new StringBuilder(50000);
    
    Process process = null;
    
    try {
      ArrayList<String> programArgs = new ArrayList<String>();
      
      programArgs.add("logcat");
      // -d makes logcat exit after dumping, which ends the read loop.
      programArgs.add("-d");
      programArgs.add("-v");
      programArgs.add("time");
      
      // Add actual filter specifications
      ArrayList<String> resultList = new ArrayList<String>();
      
      // filterSpecs is a non-null constant, so both specs are always appended.
      if (filterSpecs != null) {
        for (String filter : filterSpecs) {
          resultList.add(filter);
        }
      }
      
      if (resultList.size() > 0) {
        programArgs.addAll(resultList);
      }
      
      process = Runtime.getRuntime().exec(programArgs.toArray(new String[0]));
      
      BufferedReader bufferReader = new BufferedReader( new InputStreamReader(process.getInputStream()));
      String nextLine = null;
      
      while ((nextLine = bufferReader.readLine()) != null) {
        logBuilder.append(nextLine);
        logBuilder.append("\r\n");
      }

    }catch (Exception ex){
      // Output read before a failure is still returned.
      Logger.error("getSystemLog failed: ", ex);
    } finally {
      if(process!=null) {
        process.destroy();
      }
    }
    
    //Keep only the most recent 50000 characters
    int startIndexLogCut = logBuilder.length() - 50000;
    // Example: 62,000 characters read drops the first 12,000.
    if (startIndexLogCut > 0){
      logBuilder.delete(0, startIndexLogCut);
    }

    return logBuilder;
  }

  /**
   * Errors from send are logged at debug level only and never thrown.
   */
  protected static void sendLog(Context context, IConfigManager configManager, StringBuilder builder) {
    
    // Uses the package name rather than a stored application id; context must be non-null.
    LogPostMessage message = new LogPostMessage( context, configManager,  context.getPackageName(),  
        (byte) 1, (byte) 1,  builder.toString());        
    try {
      Logger.debug("SystemLog.send before send");
      message.send();
    }
    catch ( Exception ex ) {
      Logger.debug("SystemLog.send exception: " + ex);
    }
    Logger.debug("SystemLog.send exit");
  }
}
