/*
 * A single-use listener registered by SDKPasscodeHelper.initialize before it calls setEscrowKey
 * with the passcode hash. When the two-argument onValidateInit arrives, it unregisters itself from
 * the manager it was given and reports either success with a null payload or
 * SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE on the callback. The one-argument onValidateInit, rotation
 * events and token events are all ignored.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.ComponentName;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

class ValidateInitListener implements UnifiedPinManager.PinManagerListener {
    final SDKPasscodeHelper helper;
    /**
     * Kept so that removal uses the same manager instance the listener was added to.
     */
    final UnifiedPinManager unifiedPinManager;
    final SDKContextHelper.AWContextCallBack callback;
    final int requestCode;

    ValidateInitListener(SDKPasscodeHelper helper, UnifiedPinManager unifiedPinManager,
                         SDKContextHelper.AWContextCallBack callback, int requestCode) {
        this.helper = helper;
        this.unifiedPinManager = unifiedPinManager;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onValidateInit(boolean success) {
    }

    @Override
    public void onValidateInit(boolean success, String s) {
        // The listener is removed before reporting, so a later init event cannot report the
        // outcome a second time.
        unifiedPinManager.removeListener(this);
        if (success) {
            // Only the callback is notified here; the model's attempt counter and authentication
            // flag are left unchanged.
            callback.onSuccess(requestCode, null);
        } else {
            callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
        }
    }

    @Override
    public void onValidateRotationResponse(boolean success, String message) {
        // Do Nothing
    }

    @Override
    public void onTokenResponse(ComponentName componentName, UnifiedPinManager unifiedPinManager, UnifiedPinToken unifiedPinToken) {

    }
}
