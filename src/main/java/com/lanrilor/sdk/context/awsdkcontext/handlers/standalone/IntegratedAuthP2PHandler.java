/*
 * Requests data over the validate-credential P2P channel when the user is not initialized, common
 * identity is enabled and the model has no user password yet. If the context yields no channel
 * identifier, the step is skipped. Unlike the other P2P handlers, failures never reach the
 * caller's callback: onFailed and onSuccess both just continue the chain, so this step never stops
 * the flow.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.p2p.ValidateCredentialP2PChannel;

public class IntegratedAuthP2PHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack
{
    private Context context;
    private SDKContextHelper.AWContextCallBack mCallBack;
    private SDKDataModel dataModel;

    public IntegratedAuthP2PHandler(Context context,SDKContextHelper.AWContextCallBack mCallBack)
    {
        this.context = context;
        this.mCallBack = mCallBack;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        reportProgress(model);
        // A password already on the model skips the fetch entirely.
        if(!dataModel.isUserInitialized() && dataModel.isCommonIdentityEnabled(context) && TextUtils.isEmpty(dataModel.getUserPass()))
        {
            String cRedentialChannelIdentifier = ValidateCredentialP2PChannel.getChannelIdentifier(context);
            if(!TextUtils.isEmpty(cRedentialChannelIdentifier))
            {
                try
                {
                    mSdkContextHelper.fetchDetailsFromP2PChannel(1, context, this, cRedentialChannelIdentifier);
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
        else
        {
            handleNextHandler(model);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        // The failure is dropped and the chain continues with the stored model.
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestedId, Object response)
    {
        handleNextHandler(dataModel);
    }
}
