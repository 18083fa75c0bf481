/*
 * Requests data over the HMAC P2P channel when the user is not initialized, common identity is
 * enabled, the app is not registered and the context yields a non-empty channel identifier;
 * otherwise it passes the model on. onSuccess ignores the response and forwards the model
 * unchanged. Failures, thrown or reported, go to the caller's callback and do not continue the
 * chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.p2p.HmacP2PChannel;

public class HmacP2PHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack
{
    private SDKLoginDataCollector appConfiguration;
    private SDKContextHelper.AWContextCallBack mCallBack;
    private SDKDataModel dataModel;

    public HmacP2PHandler(SDKLoginDataCollector appConfiguration,SDKContextHelper.AWContextCallBack mCallBack)
    {
        this.mCallBack = mCallBack;
        this.appConfiguration = appConfiguration;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        reportProgress(dataModel);
        // The channel identifier is looked up here to decide whether to fetch, and then again for
        // the request itself.
        if(!dataModel.isUserInitialized() && dataModel.isCommonIdentityEnabled(appConfiguration
                .getAwAppContext()) && !dataModel.isAppRegistered() && !TextUtils.isEmpty
                (HmacP2PChannel.getChannelIdentifier(appConfiguration.getAwAppContext())))
        {
            try
            {
                mSdkContextHelper.fetchDetailsFromP2PChannel(1, appConfiguration.getAwAppContext(), this, HmacP2PChannel
                        .getChannelIdentifier(appConfiguration.getAwAppContext()));
            }
            catch (LanriLorSDKException e)
            {
                onFailed(e);
            }
        }
        else
        {
            handleNextHandler(model);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        mCallBack.onFailed(exception);
    }

    @Override
    public void onSuccess(int requestedId, Object response)
    {
        // The response is ignored; nothing from the fetch is copied into the model here.
        handleNextHandler(dataModel);
    }
}
