/*
 * Unified pin init step that forwards only the first onValidateInit callback of each handle call
 * to the base handler and logs the rest.
 */
package com.lanrilor.email.sdk;

import com.lanrilor.keymanagement.unifiedpin.UnifiedPinInitHandler;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;

import java.util.concurrent.atomic.AtomicBoolean;

class SingleInitHandler extends UnifiedPinInitHandler {
  private static final String logTag = SingleInitHandler.class.getSimpleName();
  private AtomicBoolean initCalled = new AtomicBoolean(false);

  SingleInitHandler(UiDetailsBase.DetailsCollector detailsCollector, SDKContextHelper.AWContextCallBack awContextCallback,
                    SDKContextHelper.InitSettings initSettings) {
    super(detailsCollector, awContextCallback, initSettings);
  }

  @Override
  public void handle(SDKDataModel sdkDataModel) {
    // Reset before calling super so a callback raised during super.handle is still forwarded and a
    // new pass is not blocked by the previous one.
    initCalled.set(false);
    super.handle(sdkDataModel);
  }

  @Override
  public void onValidateInit(boolean initialized) {
    // getAndSet checks and sets in one atomic step, so only one of several concurrent callbacks
    // passes.
    if (!initCalled.getAndSet(true)) {
      super.onValidateInit(initialized);
    }
    else
    {
      AppLog.info(logTag, "Received another callback for onValidateInit but not processing it");
    }
  }
}
