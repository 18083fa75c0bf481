/*
 * Chain step for a returning user: when the SDK context is idle it runs an escrow-key
 * initialization on the background queue. Otherwise it initializes the unified PIN manager with
 * the stored init passcode and the credential's key, but only if authentication type is 2 and the
 * token key manager holds no hash for that key. First-time logins pass straight through. The data
 * model stored in handle is shared with the rotation path, and the queued task, its callback and
 * the PIN manager listener are each given this handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class InitWithEscrowKeyhandler extends ValidateCredentialBaseHandler {
    SDKContextHelper.AWContextCallBack callBack;
    SDKDataModel dataModel;
    private SDKContextHelper.AWCredentials credentials;

    public InitWithEscrowKeyhandler(Context context, SDKContextHelper.AWContextCallBack callBack, SDKContextHelper.AWCredentials credentials) {
        this.callBack = callBack;
        this.context = context;
        this.credentials = credentials;
    }

    private void initWithEscrow(){
        // The task runs off the calling thread and its result arrives through
        // InitEscrowKeyCallback, built with this handler.
        QueueManager.getInstance().submitCallable(null, new InitWithEscrowKeyTask(this)).addCallback(new InitEscrowKeyCallback(this));
    }

    private void rotate(String passcode){
        ((UnifiedPinAppContext)context).getUnifiedPinManager().addListener(new InitWithEscrowKeyCallback(this));
        ((UnifiedPinAppContext)context).getUnifiedPinManager().initWithCredentials(passcode, credentials.getCredential().getKey(),
                dataModel.getAuthInfo(credentials.getCredential().getKey(), 2));
    }

    final void rotateIfCredentialsChanged() {
        // Rotation is chosen only when the type is 2 and the key's hash is empty; in every other
        // case the chain continues unchanged.
        String passcode = UnifiedPinStorage.getInitPasscode(context);
        if(dataModel.getAuthenticationType() == 2 &&
                TextUtils.isEmpty(((UnifiedPinAppContext)context).getTokenKeyManager().getHash(credentials.getCredential().getKey()))) {
            rotate(passcode);
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        if(isFirstTimeLogin(dataModel)){
            handleNextHandler(dataModel);
        }else if(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE) {
            initWithEscrow();
        } else {
            rotateIfCredentialsChanged();
        }
    }
}
