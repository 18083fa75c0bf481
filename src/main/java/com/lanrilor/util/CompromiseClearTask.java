/*
 * Runs on a queue thread and decides whether to clear app data after a compromise report. While
 * the shared SDK context is IDLE it only logs; otherwise it clears data only when a context and
 * configuration exist and the CompromisedProtection flag in CompromisedPoliciesV2 is true, and in
 * every other case it does nothing.
 */
package com.lanrilor.util;

import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

/**
 * Task that will check whether or not to clear data.
 * If the app is initialized and if compromised protection is set.
 *
 */
final class CompromiseClearTask implements Runnable {
    /**
     * Reason passed to clearAppData; set once by the constructor.
     */
    final ClearReasonCode reasonCode;

    CompromiseClearTask(ClearReasonCode clearReasonCode) {
        this.reasonCode = clearReasonCode;
    }

    @Override
    public void run() {
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE) {
            Logger.d("DeviceCompromiseUtility", "Device is tampered, but app is not initialized");
        } else if(SDKContextManager.getSDKContext().getContext() != null &&
                SDKContextManager.getSDKContext().getSDKConfiguration() != null &&
                SDKContextManager.getSDKContext().getSDKConfiguration().getBooleanValue("CompromisedPoliciesV2", "CompromisedProtection")) {
            Logger.d("DeviceCompromiseUtility", "Device is tampered");
            LanriLorSDKServiceIntentHelper asih = new LanriLorSDKServiceIntentHelper(SDKContextManager.getSDKContext().getContext());
            asih.clearAppData(reasonCode);
        }
    }
}
