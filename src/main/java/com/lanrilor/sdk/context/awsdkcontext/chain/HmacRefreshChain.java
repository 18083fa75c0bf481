package com.lanrilor.sdk.context.awsdkcontext.chain;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.MasterHmacValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterByAnchorHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterWithCachedCredHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.sdk.context.state.SDKStateManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that handles the hmac refresh logic.
 */

public class HmacRefreshChain extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    /**
     * Refreshes the HMAC by running the cached-credential, anchor and master-HMAC handlers in
     * order, then restores the running state.
     */
    private SDKDataModel dataModel;
    private Context context;
    private SDKStateManager stateManager;

    /**
     * Both fields are static, so the guard and the throttle apply to every instance.
     */
    private static AtomicBoolean processing = new AtomicBoolean(false);
    private static long lastRefreshTime = 0L;
    /**
     * 3600 * 1000 ms gives one hour.
     */
    private final long minRefreshThreshold = 3600 * 1000;   // dont refresh any more than once an hour

    public HmacRefreshChain(Context context, SDKDataModel dataModel, SDKStateManager stateManager) {
        this.context = context;
        this.dataModel = dataModel;
        this.stateManager = stateManager;
    }

    private void handleRefreshHmacComplete() {
        if (dataModel.isAppRegistered()) {
            stateManager.setRunningState(SDKRunningState.NORMAL);
        } else {
            stateManager.setRunningState(SDKRunningState.USER_LOGIN);
        }

        // Clears the guard; every end path passes here so later refreshes are not blocked.
        processing.set(false);
    }

    private boolean isHmacThresholdReached() {
        return ((System.currentTimeMillis() - lastRefreshTime) >= minRefreshThreshold);
    }

    public void execute() {
        if (dataModel.isAppRegistered()) {

            // First line will block other hmac refresh process but will make sure only the first request will succeed until the response
            // comes. If it is already under process then simply ignore any more request.
            if (processing.compareAndSet(false, true)) {

                // Check if refresh has already been attempted within threshold period
                if (isHmacThresholdReached()) {

                    // Update current time as last hmac refresh time
                    lastRefreshTime = System.currentTimeMillis();

                    // The stored HMAC is cleared before re-registering, so the handlers below do
                    // not reuse it.
                    dataModel.setAWHmac("");
                    new RegisterWithCachedCredHandler()
                            .setNextHandler(new RegisterByAnchorHandler(this, true, context)
                                    .setNextHandler(new MasterHmacValidationHandler(context)
                                            .setNextHandler(this)))
                            .handle(dataModel);
                }
            }
        }

    }

    @Override
    public void handle(final SDKDataModel dataModel) {
        handleRefreshHmacComplete();
    }

    @Override
    public void onSuccess(int msgId, final Object obj) {
        handleRefreshHmacComplete();
    }

    @Override
    public void onFailed(final LanriLorSDKException ex) {
        handleRefreshHmacComplete();
    }
}
