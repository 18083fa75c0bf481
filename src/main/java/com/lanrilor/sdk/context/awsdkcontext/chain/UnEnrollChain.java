/*
 * Each call to execute builds a fresh handler chain: the console unenroll step, then the app-data
 * clear step, then a completion step that reports to the callback. The chain is started with the
 * data model given at construction.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ClearAppDataHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnEnrollConsoleHandler;

/**
 * Unenrolls the device from the console, then clears the app data, then reports to the callback.
 */
public class UnEnrollChain {

    private final Context context;
    private final SDKDataModel dataModel;
    private final SDKContextHelper.AWContextCallBack callBack;

    public UnEnrollChain(Context context, SDKDataModel dataModel, SDKContextHelper.AWContextCallBack callBack) {
        // Only the application context is kept, so the chain holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.dataModel = dataModel;
        this.callBack = callBack;
    }

    public void execute() {
        // The chain is built from its tail backwards, because each setNextHandler call needs its
        // successor to exist already. Whether a step passes control on is up to each handler.
        SDKBaseHandler clearAppDataHandler = new ClearAppDataHandler(context)
                .setNextHandler(new UnEnrollCompletionHandler(callBack));
        new UnEnrollConsoleHandler(context).setNextHandler(clearAppDataHandler).handle(dataModel);
    }
}
