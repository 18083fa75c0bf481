/*
 * Pin-manager listener that finishes an escrow-key step for its handler, and only the rotation
 * response matters. On that response it unregisters itself. It then either continues the chain
 * with the handler's data model or reports a failure to initialize the SDK context to the
 * handler's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.ComponentName;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

/**
 *  INTERNAL APIs
 *  Support class for the InitWithEscrowKeyhandler class
 */

class InitWithEscrowKeyCallback implements UnifiedPinManager.PinManagerListener {
	
	final InitWithEscrowKeyhandler keyHandler;
	
	InitWithEscrowKeyCallback(InitWithEscrowKeyhandler handler){
		this.keyHandler = handler;
	}

	/**
	 * Token and init-validation events are ignored, so this step waits only for the rotation
	 * response.
	 */
	@Override
	public void onTokenResponse(ComponentName name, UnifiedPinManager manager, UnifiedPinToken token) {
		
	}

	@Override
	public void onValidateInit(boolean valid) { }

	@Override
	public void onValidateInit(boolean valid, String uam) {}

	/**
	 * The cast requires the handler's context to be a UnifiedPinAppContext, or a
	 * ClassCastException is thrown before any result is delivered.
	 */
	@Override
	public void onValidateRotationResponse(boolean valid, String uam) {
		((UnifiedPinAppContext)keyHandler.context).getUnifiedPinManager().removeListener(InitWithEscrowKeyCallback.this);
		if(valid){
            keyHandler.handleNextHandler(keyHandler.dataModel);
		} else {
			keyHandler.callBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
		}
	}

}
