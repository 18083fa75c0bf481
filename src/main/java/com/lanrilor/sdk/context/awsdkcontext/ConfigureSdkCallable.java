/*
 * Fetches SDK and app settings once the SDK context has left IDLE and a server URL is known.
 * configure() checks both preconditions, calls the helper's two fetch methods in order, and
 * returns the SDK context with the callback id. The state change to CONFIGURED happens only in
 * onSuccess.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContextManager;

class ConfigureSdkCallable extends SDKContextCallable {
    final SDKContextHelper contextHelper;
    final SDKContextHelper.ConfigSetting setting;
    final boolean forceRefresh;
    final int callbackId;

    ConfigureSdkCallable(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack configureCallback, SDKContextHelper.ConfigSetting setting, boolean forceRefresh, int callbackId) {
        super(configureCallback);
        this.contextHelper = contextHelper;
        this.setting = setting;
        this.forceRefresh = forceRefresh;
        this.callbackId = callbackId;
    }

    @Override
    public Object call() throws LanriLorSDKException {
        return configure();
    }

    public Pair<Integer, Object> configure() throws LanriLorSDKException {
        // IDLE is rejected with the must-init-first code. An empty URL, which
        // ValidateGroupCallable would have set, is rejected with the must-validate code.
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        } else if (TextUtils.isEmpty(this.contextHelper.dataModel.getAWSrvUrl())) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }

        // SDK settings are fetched before app settings, and both calls use the same forceRefresh
        // flag.
        contextHelper.fetchSDKSettings(setting, forceRefresh, SDKContextManager.getSDKContext().getContext().getPackageName(), true);
        contextHelper.fetchAppSettings(setting, forceRefresh);

        return createResult(callbackId, SDKContextManager.getSDKContext());
    }

    @Override
    public void onSuccess(Pair result) {
        // Because the state is advanced only here, an exception from configure() leaves the
        // context in its earlier state.
        super.onSuccess(result);
        ((SDKContextImpl) SDKContextManager.getSDKContext()).setCurrentState(SDKContext.State.CONFIGURED);
    }
}
