/*
 * Runs helper.initialize with the given InitSettings as a queued job. When that call returns
 * without throwing, it hands the SDK context to the callback with the request code.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;

class InitializeCallable extends SDKContextCallable {

    final SDKContextHelper helper;
    /**
     * Passed to the helper as is; this class neither copies nor checks it.
     */
    final SDKContextHelper.InitSettings settings;
    final int requestCode;

    InitializeCallable(SDKContextHelper helper,
                       SDKContextHelper.AWContextCallBack callback,
                       SDKContextHelper.InitSettings settings,
                       int requestCode) {
        super(callback);
        this.helper = helper;
        this.settings = settings;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return initializeSdk();
    }

    public Pair<Integer, Object> initializeSdk() throws LanriLorSDKException {
        // Any LanriLorSDKException thrown here reaches the callback through onError unchanged.
        helper.initialize(settings);
        // This line runs only when initialize returns normally, and the context is looked up after
        // initialization.
        return createResult(requestCode, SDKContextManager.getSDKContext());
    }
}
