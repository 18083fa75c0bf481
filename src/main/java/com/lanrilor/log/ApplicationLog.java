package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.core.Connectivity;
import com.lanrilor.util.Logger;

/**
 * <p>Handles most of the framework for posting existing application
 *    logs directly up to the server
 * </p>
 *
 */
public final class ApplicationLog {

  /**
   * These statics are separate from AbstractDeviceLog's fields of the same names and must be set
   * independently.
   */
  static String applicationId = "";
  
  static boolean wifiOnly = false;
  
  static IConfigManager configManager = null;
  
  static Context context = null;
  
  /**
   * {@code ApplicationLog} has a private constructor so
   *  that it can only be used statically.
   */
  private ApplicationLog() {
    // Empty
  }

  /**
   * Sends the application log to the server unless only Wifi is allowed and it is not connected.
   */
  static void send(StringBuilder appBuilder) {
    // The log is dropped, not retried, when Wifi is required but absent.
    if ( wifiOnly && ! Connectivity.isWifiConnected(context)) {
      Logger.warn("ApplicationLog can not be sent as device is not connected to Wifi");
    } else {
      // Differs from the device log post only in the first byte argument, 1 instead of 3.
      LogPostMessage message = new LogPostMessage( context, 
          configManager,  applicationId,  
          (byte) 1, (byte) 1,  
          appBuilder.toString());        
      try {
        Logger.debug("ApplicationLog.send before send");
        message.send();
      }
      catch ( Exception ex ) {
        Logger.debug("ApplicationLog.send exception: " + ex);
      }
      Logger.debug("ApplicationLog.send exit");
    }
  }

}
