/*
 * Reacts to running-state changes reported by SDKStateManager by starting an HMAC refresh chain
 * when the new running state is REFRESH_HMAC, and ignores plain state changes. It registers itself
 * in its constructor. The manager holds listeners weakly, so callbacks keep arriving only while
 * something else holds a reference to the processor.
 */
package com.lanrilor.sdk.context.state.processor;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.HmacRefreshChain;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.sdk.context.state.SDKState;
import com.lanrilor.sdk.context.state.SDKStateManager;
import com.lanrilor.sdk.context.state.SDKStatusListener;

/**
 * SDKRunningState processor
 */
public class SDKStateProcessor implements SDKStatusListener {

    private Context context;
    private SDKStateManager stateManager;
    private SDKDataModel sdkDataModel;

    public SDKStateProcessor(Context context, SDKStateManager stateManager, SDKDataModel sdkDataModel) {
        this.context = context;
        this.stateManager = stateManager;
        // The callbacks are posted to the main thread, so none can run before this constructor
        // finishes assigning sdkDataModel.
        this.stateManager.registerListener(this);
        this.sdkDataModel = sdkDataModel;
    }

    @Override
    public void onStateChanged(SDKState oldState, SDKState newState) {}

    @Override
    public synchronized void onRunningStateChanged(SDKRunningState oldState, SDKRunningState newState) {
        process(newState);
    }

    private void process(SDKRunningState state) {
        // Only REFRESH_HMAC triggers work; every other running state passes through without
        // action.
        switch (state) {
            case REFRESH_HMAC:
                new HmacRefreshChain(context, sdkDataModel, stateManager).execute();
                break;
        }
    }
}
