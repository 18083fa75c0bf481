package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.core.Connectivity;
import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>This class exists to provide a basis for accessing the device logs and 
 *    sending them to the server.
 * </p>
 * 
 */
public abstract class AbstractDeviceLog {
  
  /**
   * Keyed by application id; getApplicationLog returns null when the current id has no entry.
   */
  private static HashMap<String, String> versions = new HashMap<String, String>();
  
  /**
   * Shared by all subclasses; it is also written into the report header and the posted message.
   */
  protected static String applicationId = "";
  
  static boolean wifiOnly = false;
  
  static IConfigManager configManager = null;
  
  static Context context = null;  
    
  /**
   * Reads the device logcat output.
   * 
   * @return the most recent 1048576 characters of the device log
   */
  public static StringBuilder readDeviceLog() {
    StringBuilder logBuilder = new StringBuilder(1048576);
    
    Process process = null;
    
    try {
      ArrayList<String> commandLine = new ArrayList<String>();
      
      commandLine.add("logcat");
      // -d dumps the current buffer and exits, so readLine reaches end of stream instead of
      // blocking.
      commandLine.add("-d");
      commandLine.add("-v");
      commandLine.add("time");
      
      process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
      
      BufferedReader bufferReader = new BufferedReader( new InputStreamReader(process.getInputStream()));
      String nextLine = null;
      
      while ((nextLine = bufferReader.readLine()) != null) {
        logBuilder.append(nextLine);
        logBuilder.append("\r\n");
      }

    }catch (Exception ex){
      // On failure, whatever was read so far is still returned, possibly empty.
      Logger.error("getDeviceLog failed: ", ex);
    } finally {
      if(process!=null) {
        // Ends the logcat process whether or not reading finished.
        process.destroy();
      }
    }
    
    //Keep only the most recent 1048576 characters
    int startIndexLogCut = logBuilder.length() - 1048576;
    // Example: 1,200,000 characters read drops the first 151,424 and keeps the newest 1048576.
    if (startIndexLogCut > 0){
      logBuilder.delete(0, startIndexLogCut);
    }

    return logBuilder;
  }

  /**
   * Sends the device log to the server unless only Wifi is allowed and it is not connected.
   */
  static void send(StringBuilder builder) {
    // When Wifi is required but not connected, the log is dropped, not queued for later.
    if ( wifiOnly && ! Connectivity.isWifiConnected(context) ) {
      Logger.warn("DeviceLog can not be sent as device is not connected to Wifi");
    } else {
      LogPostMessage message = new LogPostMessage(context, 
          configManager,  applicationId,  
          (byte) 3, (byte) 1,  
          builder.toString());        
      try {
        Logger.debug("DeviceLog.send before send");
        // Send errors are logged at debug level and never rethrown to the caller.
        message.send();
      }
      catch ( Exception ex ) {
        Logger.debug("DeviceLog.send exception: " + ex);
      }
      Logger.debug("DeviceLog.send exit");
    }
  }
  
  protected abstract StringBuilder getPolicySection();

  protected abstract StringBuilder getDeviceSection();

  protected abstract StringBuilder getConfigSection();
  
  /**
   * 
   * @return the log data stored for the current application id
   */
  public static String getApplicationLog() {
    return versions.get(applicationId);
  }
 
}
