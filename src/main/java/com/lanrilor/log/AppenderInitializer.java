/*
 * Sets rollingLogs.appender to the LogAppender singleton; until then, RollingLogs.log drops every
 * message.
 */
package com.lanrilor.log;

class AppenderInitializer implements Runnable {

  RollingLogs rollingLogs;
  
  @Override
  public void run() {
    
    rollingLogs.appender = LogAppender.getInstance();
  }

}
