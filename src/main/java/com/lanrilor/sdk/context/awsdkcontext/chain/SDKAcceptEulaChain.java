/*
 * Accepts a license agreement through a one-handler chain. process() passes the agreement id from
 * the data model's eula response to AcceptEulaHandler. That handler reports through a local
 * callback and then hands off to a local completion handler. The caller's callback is held weakly.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AcceptEulaHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import java.lang.ref.WeakReference;

public class SDKAcceptEulaChain {

    WeakReference<SDKContextHelper.AWContextCallBack> callerWeakRef;
    private SDKContextHelper.AWContextCallBack localCallBack = new EulaChainCallBack(this);

    private SDKBaseHandler mLocalHandler = new EulaCompletionHandler(this);
    private SDKDataModel dataModel;

    public SDKAcceptEulaChain(SDKContextHelper.AWContextCallBack callBack) {
        callerWeakRef = new WeakReference<>(callBack);
        dataModel = new SDKDataModelImpl();
    }

    /**
     * The id is read when process() runs, so the eula response must already be on the data model
     * at that point.
     */
    private long getEulaId() {
        return dataModel.getEulaResponse().getEulaId();
    }

    public String getEulaContent() {
        return dataModel.getEulaResponse().getEulaContent();
    }

    public void process() {
        new AcceptEulaHandler(localCallBack, getEulaId())
                .setNextHandler(mLocalHandler)
                .handle(dataModel);
    }

}
