/*
 * Builds a diagnostic report and sends it through AbstractDeviceLog.send, which applies the
 * Wifi-only rule. The report starts with a banner holding the application id and a timestamp. Next
 * come the policy, device and config sections from the assigned log, then an optional
 * application-log section, and last the logcat dump, joined by CRLF lines. The log field must be
 * set before the thread starts.
 */
package com.lanrilor.log;

import com.lanrilor.util.Logger;

import java.util.Date;

/**
 * <p>A very simple wrapper that builds the device log report and sends it 
 *    to the server.
 * </p>
 *
 */
class DeviceLogSender extends Thread {
  
  AbstractDeviceLog log;
  
  public void run() { 
    Logger.debug("DeviceLog.sendDeviceLog: start; ");
    
    StringBuilder builder = new StringBuilder("*****************************************************************\r\n");
    builder.append("*\r\n");
    builder.append("* Acme App Diagnostics \r\n");
    builder.append("* Version : 0.1\r\n");
    builder.append("* Application Id : "+AbstractDeviceLog.applicationId+"\r\n");
    builder.append("* Timestamp : "+ new Date() +"\r\n");
    builder.append("*\r\n");
    builder.append("*****************************************************************\r\n");
    
    // readDeviceLog keeps only the newest 1048576 characters, and if logcat fails it returns
    // whatever it read before the failure.
    StringBuilder deviceLogBuilder = AbstractDeviceLog.readDeviceLog();
    
    // The sections are fetched in the order policy, config, device, but appended in the order
    // policy, device, config.
    StringBuilder policySectionBuilder = log.getPolicySection();
    StringBuilder configSectionBuilder = log.getConfigSection();
    StringBuilder deviceSectionBuilder = log.getDeviceSection();
    
    builder.append("\r\n");
    builder.append(policySectionBuilder);
    builder.append("\r\n");
    builder.append(deviceSectionBuilder);
    builder.append("\r\n");
    builder.append(configSectionBuilder);
    builder.append("\r\n");
    
    String appVersions = AbstractDeviceLog.getApplicationLog();
    
    // getApplicationLog returns null when no entry is stored for applicationId. Without that
    // section, the logcat dump is numbered 4 instead of 5.
    if ( appVersions != null) {
      builder.append(" 4. Log data from Application\r\n");
      builder.append("=============================\r\n");
      builder.append(appVersions);
      builder.append("\r\n\r\n");
      builder.append(" 5. Logcat logs from device\r\n");
      builder.append("===========================\r\n");
    } else {
      builder.append(" 4. Logcat logs from device\r\n");
      builder.append("===========================\r\n");
    }
    
    builder.append(deviceLogBuilder);
    
    Logger.debug("DeviceLog.sendDeviceLog: before send to endpoint");
    
    AbstractDeviceLog.send(builder);
    
    Logger.debug("DeviceLog.sendDeviceLog: after send to endpoint");
  }
  
}
