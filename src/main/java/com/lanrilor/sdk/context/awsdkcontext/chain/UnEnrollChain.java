package com.lanrilor.sdk.context.awsdkcontext.chain;

import android.content.Context;

import com.lanrilor.sdk.SDKClearActionImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnEnrollConsoleHandler;

/**
 * Unenrolls the app: the console is told first (its failure does not stop the chain), then the
 * app's SDK data is cleared and the caller is told.
 */
public class UnEnrollChain extends SDKBaseHandler {

    private final Context context;
    private final SDKDataModel dataModel;
    private final SDKContextHelper.AWContextCallBack callBack;

    public UnEnrollChain(Context context, SDKDataModel dataModel, SDKContextHelper.AWContextCallBack callBack) {
        this.context = context.getApplicationContext();
        this.dataModel = dataModel;
        this.callBack = callBack;
    }

    public void execute() {
        new UnEnrollConsoleHandler(context).setNextHandler(this).handle(dataModel);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        new SDKClearActionImpl(context).clearAll();
        callBack.onSuccess(0, null);
    }
}
