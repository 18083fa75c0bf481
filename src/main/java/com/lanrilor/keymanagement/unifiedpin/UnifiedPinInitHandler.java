/*
 * Runs the unified-PIN step of the SDK login chain. handle stores the data model and reports
 * progress. If the SDK context is already past IDLE, it passes straight to the next handler;
 * otherwise it starts initialisation. With an unlocked key store, it initialises the SDK from the
 * stored settings, clears the shared token and moves on. With a locked key store, it registers as
 * a PinManagerListener and asks for the init status; onValidateInit then either moves on or asks
 * the details collector for PIN input. Collected input comes back through onSuccess, and failures
 * go through onFailed to the caller's callback.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.ComponentName;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

public class UnifiedPinInitHandler extends UiDetailsBase implements
        UnifiedPinManager.PinManagerListener, SDKContextHelper.AWContextCallBack
{

    /**
     * The caller's callback; both the exception from initializeSdk and onFailed are forwarded
     * here.
     */
    private SDKContextHelper.AWContextCallBack contextCallBack;
    private SDKContextHelper.InitSettings initSettings;

    public UnifiedPinInitHandler(final DetailsCollector detailsCollector,
                                 final SDKContextHelper.AWContextCallBack callBack,
                                 final SDKContextHelper.InitSettings settings)
    {
        super(detailsCollector);
        contextCallBack = callBack;
        initSettings = settings;
    }

    private void startPinActivity()
    {
        Logger.d("PBE: Init", "Login: start pin activity.");
        // ask the details collector for the input matching the data model's state
        if (dataModel.getUserInputTypeForInit() == 1
                && !dataModel.isRotateNeeded()
                && (dataModel.getAuthenticationType() == 1 || dataModel.getAuthenticationType() == 0))
        {
            // Request code 3 is chosen only for input type 1 with no rotation pending and
            // authentication type 0 or 1. For example, input type 1 with rotation needed and an
            // initialised user gives 777.
            callback.getDetails(3, this);
        }
        else
        {
            if (dataModel.isUserInitialized())
            {
                callback.getDetails(777, this);
            }
            else
            {
                callback.getDetails(1, this);
            }
        }
    }

    private void initializeSdk()
    {
        if (!getAppContext().getTokenKeyManager().isLocked())
        {
            try
            {
                // The unlocked branch needs no PIN. The token is cleared only after initialize
                // succeeds, because an exception jumps straight to onFailed.
                mSdkContextHelper.initialize(initSettings);
                ((UnifiedPinAppContext) initSettings.getAwAppContext()).getUnifiedPinManager().clearToken();
                handleNextHandler(dataModel);
            }
            catch (LanriLorSDKException e)
            {
                contextCallBack.onFailed(e);
            }
        }
        else
        {
            // Registering before getInitStatus lets this listener receive the result;
            // onValidateInit unregisters it.
            getUnifiedPinManager().addListener(this);
            getUnifiedPinManager().getInitStatus();
        }
    }

    private UnifiedPinAppContext getAppContext()
    {
        return (UnifiedPinAppContext) initSettings.getAwAppContext();
    }

    private UnifiedPinManager getUnifiedPinManager()
    {
        return getAppContext().getUnifiedPinManager();
    }

    @Override
    public void handle(SDKDataModel details)
    {
        dataModel = details;
        reportProgress(dataModel);
        Logger.d("PBE: Init", "login progress handle called in UnifiedPinHandler");
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE)
        {
            handleNextHandler(dataModel);
        }
        else
        {
            initializeSdk();
        }

    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        contextCallBack.onFailed(exception);
    }

    @Override
    public void onSuccess(int state, Object data)
    {
        handleNextHandler(dataModel);
    }

    @Override
    public void onValidateRotationResponse(boolean isSuccess, String message)
    {

    }

    @Override
    public void onValidateInit(boolean isSuccess)
    {
        // Unregistered before branching, so each getInitStatus request made in initializeSdk is
        // acted on at most once through this listener.
        getUnifiedPinManager().removeListener(this);

        if (!isSuccess)
        {
            startPinActivity();
        }
        else
        {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onValidateInit(boolean isSuccess, String s)
    {

    }

    @Override
    public void onTokenResponse(final ComponentName service, final UnifiedPinManager pinManager, final UnifiedPinToken requestAndSaveTokenFromMemoryOrStorageOrChannel)
    {

    }
}
