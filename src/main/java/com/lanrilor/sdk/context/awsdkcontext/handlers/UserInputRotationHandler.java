/*
 * Chain step that prepares the unified PIN token for the current user. A user not yet initialized,
 * with username-password auth, a username and an unlocked token key manager, gets a PIN-manager
 * init with credentials. An initialized user on a locked key manager with authentication type 0
 * gets an UpdatePasscodeTask with the init passcode through the queue manager. All other cases
 * move to the next handler, and failures go to the constructor's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.ComponentName;
import android.text.TextUtils;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;

public class UserInputRotationHandler extends SDKBaseHandler implements UnifiedPinManager.PinManagerListener,SDKContextHelper.AWContextCallBack {

    SDKDataModel dataModel;
    /**
     * Supplies the app context, which must be a UnifiedPinAppContext, because handle and the
     * rotation callback cast it.
     */
    ManagedAppChain.SDKContextDataCollector collector;
    SDKContextHelper.AWContextCallBack callBack;
    SDKContextHelper.InitSettings settings;
    private static final String TAG = "UserInputRotationHandler";

    public UserInputRotationHandler(ManagedAppChain.SDKContextDataCollector collector, SDKContextHelper.InitSettings settings, SDKContextHelper.AWContextCallBack callBack) {
        this.collector = collector;
        this.callBack = callBack;
        this.settings = settings;
    }

    /**
     * Submits the passcode update as a callable to the QueueManager and attaches a
     * UserInputRotationCallback bound to this handler to receive its outcome.
     */
    private void rotateAndInitForAuthDisable(String newPin) {
        QueueManager.getInstance().submitCallable(null, new UpdatePasscodeTask(this, newPin))
                .addCallback(new UserInputRotationCallback(this));
    }

    @Override
    public void handle(SDKDataModel dataModel) {

        this.dataModel = dataModel;
        this.reportProgress(dataModel);

        // On the credential path, input type 2 serves both as the user input and as the key for
        // the auth info. This listener is added before initWithCredentials so the response reaches
        // it.
        if(!dataModel.isUserInitialized()) // if user is freshly enrolled
        {
            // auth is enabled
            if(dataModel.getAuthenticationType() == 2 && !TextUtils.isEmpty(dataModel.getUserName())
                    && !(((UnifiedPinAppContext)(collector).getAwAppContext()).getTokenKeyManager().isLocked()))
            {
                ((UnifiedPinAppContext)(collector).getAwAppContext()).getUnifiedPinManager().addListener(this);
                ((UnifiedPinAppContext)(collector).getAwAppContext()).getUnifiedPinManager().initWithCredentials(UnifiedPinStorage.getInitPasscode(collector.getAwAppContext()),
                        dataModel.getUserInput(2),
                        dataModel.getAuthInfo(dataModel.getUserInput(2), 2));
            }
            else
            {
                this.handleNextHandler(dataModel);
            }

        }
        else // app initialized earlier, rotate if app is locked
        {
            // For example, an initialized user with a locked key manager but authentication type 2
            // does not rotate here and goes straight to the next handler.
            if(((UnifiedPinAppContext)(collector).getAwAppContext()).getTokenKeyManager().isLocked() && dataModel.getAuthenticationType() == 0)
            {
                rotateAndInitForAuthDisable(UnifiedPinStorage.getInitPasscode(collector.getAwAppContext()));
            } else {
                this.handleNextHandler(dataModel);
            }
        }
    }
    @Override
    public void onFailed(LanriLorSDKException sdkException) {
        callBack.onFailed(sdkException);
    }

    @Override
    public void onSuccess(int requestCode, Object output) {

    }

    //Callbacks for init rotation
    public void onTokenChange(UnifiedPinManager unifiedPinManager, UnifiedPinToken unifiedPinToken, UnifiedPinToken unifiedPinToken2) { }

    @Override
    public void onValidateInit(boolean success) { }

    @Override
    public void onValidateInit(boolean success, String uam) { }

    /**
     * Removes this listener, then either continues on a valid rotation or sends a
     * context-initialization failure through onFailed to the callback.
     */
    @Override
    public void onValidateRotationResponse(boolean valid, String uam) {
        ((UnifiedPinAppContext)collector.getAwAppContext()).getUnifiedPinManager().removeListener(this);
        if (valid) {
            handleNextHandler(dataModel);
        } else {
            this.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
        }
    }

    @Override
    public void onTokenResponse(ComponentName name, UnifiedPinManager unifiedPinManager, UnifiedPinToken unifiedPinToken) { }
}
