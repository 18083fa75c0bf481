/*
 * Completion callback for the passcode update. On success it clears the stored unified PIN token
 * and advances the handler chain with the handler's data model. On error it logs the exception and
 * reports SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE to the handler's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.executor.ResultCallback;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.Logger;

class UserInputRotationCallback implements ResultCallback<Void> {
    final UserInputRotationHandler handler;

    UserInputRotationCallback(UserInputRotationHandler userInputRotationHandler) {
        this.handler = userInputRotationHandler;
    }

    @Override // com.lanrilor.executor.ResultCallback
    public void onSuccess(Void v) {
        ((UnifiedPinAppContext) this.handler.collector.getAwAppContext()).getUnifiedPinManager().clearToken();
        // clearToken runs first, so the next handler starts only after the token has been cleared.
        this.handler.handleNextHandler(this.handler.dataModel);
    }

    @Override // com.lanrilor.executor.ResultCallback
    public void onError(Exception ex) {
        Logger.e("UserInputRotationHandler", "request token exception: Need to init other app firstly." + ex);
        // The original exception reaches only the log; the caller sees just the fixed status code.
        this.handler.callBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
    }
}
