/*
 * Chain step for a user who is neither initialized nor registered, once SDK settings are fetched
 * and SSO is on. It registers the unified PIN channels and queues a request asking them for an
 * existing token. handleTokenResult acts on the answer: a token lacking rs1 starts another app's
 * init UI through the details collector, while no token or a token with rs1 continues the chain.
 * The dataModel it reads is the one stored by handle.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.sdk.p2p.SDKP2PContext;
import com.lanrilor.util.Logger;

public class RequestTokenForUI extends UiDetailsBase {
    Context context;

    public RequestTokenForUI(DetailsCollector details, ManagedAppChain.SDKContextDataCollector awContext) {
        super(details);
        this.context = awContext.getAwAppContext();
    }

    final void handleTokenResult(UnifiedPinToken token) {
        Logger.d("PBE: Channel: Change", "PBE: handleTokenResult: token result:  " + ((token != null)?token.isComplete():null));
        // rs1 is checked only on a non-null token, so a null token is logged and passed on rather
        // than dereferenced.
        if (token != null && TextUtils.isEmpty(token.rs1)) {
            // A token without rs1 is completed through another app's init UI.
            Logger.d("PBE: Channel: Change", "handleTokenResult: get a token without rs1, app will trigger other app's UI for init");
            startOtherAWAppForInit(token);
        } else {
            Logger.d("PBE: Channel: Change", "PBE: handleTokenResult token is null. " + (token == null));
            handleNextHandler(dataModel);
        }
    }

    private void requestTokenFromChannel() {
        QueueManager.getInstance().submitCallable("PBE: Channel: Change", new UiTokenRequestTask(this)).onSuccess(new TokenResultCallback(this));
    }

    private void startOtherAWAppForInit(UnifiedPinToken token) {
        AuthStateManager authStateManager = AuthStateManager.getInstance(token, SDKContextManager.getSDKContext().getSDKConfiguration(), context);
        int authenticationType = authStateManager.getAuthType();

        Logger.d("PBE: Channel: Change", "PBE: start other app init activity for getting the full token");
        // Kinds 9 and 8 match those used by RequestAndRotateTokenHandler for auth type 1 and for
        // all other types, with the token's authMetaData attached.
        if (authenticationType == 1) {
            callback.getDetailsFromRemoteApp(9, RequestTokenForUI.this, token.authMetaData);
        } else {
            callback.getDetailsFromRemoteApp(8, RequestTokenForUI.this, token.authMetaData);
        }
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        // All four conditions must hold; in every other case no channel is registered and the
        // chain simply continues.
        if (!dataModel.isUserInitialized() && !dataModel.isAppRegistered() && dataModel.isSDKSettingFetched() && dataModel.getSSOStatusFromSettings()) {
            Logger.d("PBE: Channel: Change", "request token to check if there is an token exists");
            SDKP2PContext.registerUnifiedPinChannels(context);
            requestTokenFromChannel();
        } else {
            handleNextHandler(dataModel);
        }
    }
}
