/*
 * Android bound service whose onBind hands every client the same binder, which is built around
 * this service, after initializing DeviceInfo with the service on each bind.
 */
package com.lanrilor.email.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrilor.emailcommon.DeviceInfo;
import com.lanrilor.emailcommon.service.IAccountService;

import java.io.IOException;

public class AccountService
  extends Service
{
  Context context;
  private final IAccountService.Stub binder = new AccountServiceBinder(this);
  
  @Override
  public IBinder onBind(Intent paramIntent)
  {
    if (context == null) {
      context = this;
    }
    try
    {
      // An IOException from this call is swallowed, so the same binder is returned either way.
      DeviceInfo.initialize(this);
      return this.binder;
    }
    catch (IOException e) {}
    return this.binder;
  }
}
