/*
 * Schedules the context's SDK fetch, beacon sampling and command processor, in that order. Each
 * call reads service.getSchedulerTime() separately.
 */
package com.lanrilor.sdk;

import com.lanrilor.sdk.context.SDKContext;

/*package*/ class SchedulerRunnable implements Runnable {

  final SDKBaseContextService service;
  final SDKContext context;

  /*package*/ SchedulerRunnable(SDKBaseContextService service, SDKContext context) {
    this.service = service;
    this.context = context;
  }

  @Override
  public void run() {
    context.scheduleSdkFetch(service.getSchedulerTime());
    context.scheduleBeaconSampling(service.getSchedulerTime());
    context.scheduleCommandProcessor(service.getSchedulerTime());
  }
}
