/*
 * Calls sendLogFiles on the RollingLogs instance assigned to its field.
 */
package com.lanrilor.log;

class LogFilesSender implements Runnable {

  RollingLogs rollingLogs;
  
  @Override
  public void run() {
    rollingLogs.sendLogFiles();
  }

}
