/*
 * An IntentService that handles two actions, each started by one of its static helpers. A
 * fetch-settings intent runs SDKSettingsFetchTask and reads its result right after execute(). On
 * success it messages the context service; on failure it sends an error intent to the app's own
 * LanriLorSDKContextService. A start-proxy intent applies a gateway configuration only when the
 * SDK context is CONFIGURED and the gateway is not yet configured, then broadcasts
 * "proxyConfigured" locally. Other states report an error through the same paths.
 */
package com.lanrilor.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrilor.gateway.GatewayConfigurationAdaptor;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.GatewayManager;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.sdk.SDKBaseContextService;
import com.lanrilor.sdk.configuration.SDKSettingsFetchTask;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

public class SDKSystemService
  extends IntentService
{
  private static final String ACTION_AUTO_CONFIGURE_PROXY = "com.lanrilor.gateway.action.START_PROXY";
  private static final String ACTION_FETCH_SDK_SETTINGS = "com.lanrilor.gateway.action.FETCH_SDK_SETTINGS";
  
  public SDKSystemService()
  {
    // IntentService queues incoming intents and handles them one at a time on a worker thread with
    // this name.
    super("SDKSystemService");
  }
  
  public static void configure(Context context)
  {
    Intent intent = new Intent(context, SDKSystemService.class);
    intent.setAction("com.lanrilor.gateway.action.FETCH_SDK_SETTINGS");
    context.startService(intent);
  }
  
  private void configureProxy()
  {
    Context applicationContext = getApplicationContext();
    SDKContext sdkContext = SDKContextManager.getSDKContext();
    // The cast assumes the context returned is an SDKContextImpl; any other implementation throws
    // ClassCastException here.
    if (((SDKContextImpl)sdkContext).getCurrentState() == SDKContext.State.CONFIGURED)
    {
      GatewayConfigurationAdaptor adaptor = new GatewayConfigurationAdaptor(applicationContext, new GatewayDataModel(getApplicationContext()));
      try
      {
        GatewayManager manager = GatewayManager.getInstance(applicationContext);
        // An already configured gateway is left alone, so repeated start-proxy intents neither
        // reapply the config nor send the broadcast again.
        if (!manager.isConfigured())
        {
          manager.applyConfig(adaptor.buildConfig());
          Intent intent = new Intent("proxyConfigured");
          // LocalBroadcastManager delivers only to receivers registered within this app process.
          LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
      }
      catch (GatewayException e)
      {
        // Gateway failures go through SDKBaseContextService with the fetch-failed code and the
        // exception message appended, not through notifyError.
        SDKBaseContextService.startServiceWithError(applicationContext, SDKContext.ErrorCode.SDK_CONFIGURATION_FETCH_FAILED, "SDK context not configured " + e.getMessage());
      }
    }
    else
    {
      notifyError("SDK context not configured ");
    }
  }
  
  public static void createProxyConfiguration(Context context)
  {
    Intent intent = new Intent(context, SDKSystemService.class);
    intent.setAction("com.lanrilor.gateway.action.START_PROXY");
    context.startService(intent);
  }
  
  private void handleFetchSDKSettings()
  {
    Logger.info("sdkSetting : Fetching SDK Setting");
    SDKSettingsFetchTask task = new SDKSettingsFetchTask(getApplicationContext(), true, "21");
    task.execute();
    // The result is read immediately after execute(), so this path relies on the task having
    // finished by then.
    if (task.getTaskResult().isSuccess())
    {
      Logger.info("sdkSetting : Fetching SDK Setting successful");
      // On success the context service is told with the "actionConfigured" message type.
      SDKBaseContextService.startServiceForMessage(getApplicationContext(), "actionConfigured");
      return;
    }
    Logger.info("sdkSetting : Fetching SDK Setting faild");
    notifyError("unable to fetch sdk configuration");
  }
  
  private void notifyError(String message)
  {
    Intent intent = new Intent();
    // The error code travels as the enum constant's toString(), and messageType "actionError"
    // marks the intent as an error.
    intent.putExtra("errorCode", SDKContext.ErrorCode.SDK_CONFIGURATION_FETCH_FAILED.toString());
    intent.putExtra("errorMessage", message);
    intent.putExtra("messageType", "actionError");
    startConfigurationService(intent);
  }
  
  private void startConfigurationService(Intent intent)
  {
    Context applicationContext = getApplicationContext();
    String packageName = applicationContext.getPackageName();
    // The target service is addressed by name as <package>.LanriLorSDKContextService inside the
    // calling app.
    intent.setClassName(applicationContext, packageName + ".LanriLorSDKContextService");
    applicationContext.startService(intent);
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    // Null intents and actions other than the two constants are ignored.
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.lanrilor.gateway.action.FETCH_SDK_SETTINGS".equals(action)) {
        handleFetchSDKSettings();
      }
      else if ("com.lanrilor.gateway.action.START_PROXY".equals(action)) {
        configureProxy();
      }
    }
  }
}
