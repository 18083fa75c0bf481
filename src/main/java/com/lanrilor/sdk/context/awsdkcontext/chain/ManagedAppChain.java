/*
 * Assembles and runs the managed-app setup handler chain on a fresh data model, ending in SDK
 * configuration and a completion handler. The constructor links the configuration handler to the
 * local completion handler, and addHandlerChain can splice extra handlers between them. process()
 * builds the fixed front of the chain and starts it. Results and progress pass through local
 * callback objects built around this chain, while the caller's listeners are held weakly.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AWDeviceIDHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ConfigurationSdkHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceIDValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.InitContextHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterByAnchorHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.anchor.FetchSrvDetailsAnchor;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.FetchSrvDetailsP2PHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class ManagedAppChain {
    private static final String TAG = "ManagedAppChain";

    /**
     * This is a weak reference, so the chain does not keep the caller alive, and get() may return
     * null once the caller is collected.
     */
    WeakReference<SDKContextHelper.AWContextCallBack> callerCallBack = new WeakReference<SDKContextHelper.AWContextCallBack>(null);
    private SDKContextHelper.AWContextCallBack callBack = new ManagedAppChainCallback(this);

    boolean isProgressing;

    SDKContextDataCollector collector;

    private SDKBaseHandler localHandler = new ManagedAppCompletionHandler(this);

    private SDKBaseHandler sdkConfigurationHandler;

    /**
     * endHandler is always the last handler before localHandler: the configuration handler until
     * addHandlerChain appends more.
     */
    private SDKBaseHandler endHandler;
    private List<SDKBaseHandler> mHandlerChain;

    /**
     * This count goes to the data model as the total step count. addHandlerChain adds one per
     * extra handler, so two extra handlers make it 7.
     */
    private int totalHandlerCount = 5;

    WeakReference<SDKBaseHandler.HandlerProgressCallback> callerProgressWRef = new WeakReference<>(null);
    private SDKBaseHandler.HandlerProgressCallback localProgress = new ManagedAppProgressForwarder(this);

    public ManagedAppChain(SDKContextHelper.AWContextCallBack callback, SDKContextDataCollector collector) {
        this.callerCallBack = new WeakReference<>(callback);
        this.collector = collector;
        sdkConfigurationHandler = new ConfigurationSdkHandler(callback, collector);
        sdkConfigurationHandler.setNextHandler(localHandler);
        endHandler = sdkConfigurationHandler;
    }

    public ManagedAppChain(SDKContextHelper.AWContextCallBack callback, SDKContextDataCollector collector, SDKBaseHandler.HandlerProgressCallback progressCallback) {
        this(callback, collector);
        this.callerProgressWRef = new WeakReference<>(progressCallback);

    }

    /**
     * Null or empty lists change nothing. Otherwise the handlers are linked after endHandler in
     * list order, and the last one is relinked to localHandler, e.g. config -> A -> B -> local. A
     * second call appends after B, because endHandler moves to the new tail.
     */
    public void addHandlerChain(List<SDKBaseHandler> handlers) {
        if (handlers == null || handlers.isEmpty()) {
            return;
        }

        SDKBaseHandler currentEnd = endHandler;

        for (SDKBaseHandler handler : handlers) {
            currentEnd.setNextHandler(handler);
            totalHandlerCount++;
            currentEnd = handler;
        }

        // reconnext these handlers to local handler
        currentEnd.setNextHandler(localHandler);
        endHandler = currentEnd;
    }

    /**
     * Each call builds a new SDKDataModelImpl, so every process() run starts from fresh model
     * state.
     */
    protected SDKDataModel getDataModel() {
        return new SDKDataModelImpl(collector.getAwAppContext());
    }

    public SDKContextHelper.AWContextCallBack getLocalCallBack() {
        return this.callBack;
    }

    public boolean isProgressing() {
        return this.isProgressing;
    }

    public void process() {
        isProgressing = true;
        SDKDataModel dataModel = getDataModel();
        dataModel.setTotalStepCount(totalHandlerCount);
        dataModel.setProgressCallBack(localProgress);

        // The collector's app context must implement SDKLoginDataCollector, or this cast throws
        // ClassCastException.
        SDKLoginDataCollector context = (SDKLoginDataCollector) collector.getAwAppContext();

        // Handlers run in the order written: device id, context init, server details via anchor
        // then P2P, device-id validation, and registration by anchor. After those come the
        // configuration handler, any added handlers, and localHandler.
        new AWDeviceIDHandler(collector)
                .setNextHandler(new InitContextHandler(collector, callBack)
                        .setNextHandler(new FetchSrvDetailsAnchor(collector, callBack, collector.getIsStandAloneAllowed())
                                .setNextHandler(new FetchSrvDetailsP2PHandler(context, callBack)
                                        .setNextHandler(new DeviceIDValidationHandler(context, callBack)
                                                .setNextHandler(new RegisterByAnchorHandler(callBack, false, collector.getAwAppContext())
                                                        .setNextHandler(sdkConfigurationHandler))
                                        )
                                )
                        )
                )
                .handle(dataModel);
    }

    // Interfaces
    public interface SDKContextDataCollector extends SDKContextHelper.ConfigSetting, SDKContextHelper.InitSettings {}
}
