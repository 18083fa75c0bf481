/*
 * Posts the assigned builder through ApplicationLog.send, which applies the Wifi-only rule.
 * ApplicationLog.configManager must be set before the thread starts, because run reads its app
 * version first.
 */
package com.lanrilor.log;

import com.lanrilor.util.Logger;

final class ApplicationLogSender extends Thread {

  StringBuilder builder;
  
  public final void run() { 
    
    Logger.debug("ApplicationLog.sendApplicationLog: start; appVersion: " + ApplicationLog.configManager.getAppVersion());
    
    StringBuilder appBuilder = builder;
    
    Logger.debug("ApplicationLog.sendApplicationLog: before send to endpoint");

    ApplicationLog.send(appBuilder);
    
    Logger.debug("ApplicationLog.sendApplicationLog: after send to endpoint");
  }
}
