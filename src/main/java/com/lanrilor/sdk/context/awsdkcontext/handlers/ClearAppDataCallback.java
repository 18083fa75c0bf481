/*
 * Result callback for a clear-app-data task that keeps the handler chain moving. Whether the clear
 * succeeds or fails, it hands the stored data model to the owning handler's next step, and it logs
 * only on failure.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.executor.ResultCallback;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

/**
 * INTERNAL APIs
 * Support class for the ClearAppDataHandler
 */
class ClearAppDataCallback implements ResultCallback<Boolean> {

    final ClearAppDataHandler handler;
    final SDKDataModel dataModel;

    ClearAppDataCallback(ClearAppDataHandler handler, SDKDataModel dataModel){
        this.handler = handler;
        this.dataModel = dataModel;
    }

    @Override
    public void onSuccess(Boolean result) {
        handler.handleNextHandler(dataModel);
    }

    @Override
    public void onError(Exception e) {
        // The error is logged and not passed on, so a failed clear still lets the chain continue.
        Logger.e("appClearHandler", "failed to clear ");
        handler.handleNextHandler(dataModel);
    }
}
