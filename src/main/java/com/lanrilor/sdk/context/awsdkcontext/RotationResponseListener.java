/*
 * A single-use listener that SDKPasscodeHelper.rotate registers before it asks the unified PIN
 * manager to switch to a new passcode. Only onValidateRotationResponse acts. It unregisters itself
 * from the manager it reaches through the context, then calls callback.onSuccess with a null
 * payload or onFailed with SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE. The other listener methods are
 * empty, so init and token events leave it registered and do nothing.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.ComponentName;
import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

class RotationResponseListener implements UnifiedPinManager.PinManagerListener {
    final SDKPasscodeHelper helper;
    /**
     * Must be a UnifiedPinAppContext, because it is cast when the rotation response arrives.
     */
    final Context context;
    final SDKContextHelper.AWContextCallBack callback;
    final int requestCode;

    RotationResponseListener(SDKPasscodeHelper helper, Context context,
                             SDKContextHelper.AWContextCallBack callback, int requestCode) {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /**
     * Ignored; only the rotation response completes this listener.
     */
    @Override
    public void onValidateInit(boolean success) {
    }

    @Override
    public void onValidateInit(boolean success, String s) {
    }

    @Override
    public void onValidateRotationResponse(boolean success, String s) {
        ((UnifiedPinAppContext) context).getUnifiedPinManager().removeListener(this);
        if (success) {
            callback.onSuccess(requestCode, null);
        } else {
            callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
        }
    }

    @Override
    public void onTokenResponse(ComponentName componentName, UnifiedPinManager unifiedPinManager, UnifiedPinToken unifiedPinToken) {
    }
}
