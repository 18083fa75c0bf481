/*
 * When the model has no server details yet and common identity is enabled, asks the helper to
 * fetch them over the server-details P2P channel; otherwise it passes the model straight on. On
 * success it reads the first entry from that channel, which is held by the app context, and only
 * if the context is a P2PContext. If that entry is valid, it copies the host, group, email and
 * user name into the model and marks the source as the channel. The model is kept in a field
 * because onSuccess needs it later. Failures go to the caller's callback and do not continue the
 * chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.ServerDetailsP2PChannel;

public class FetchSrvDetailsP2PHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack
{
    private SDKLoginDataCollector appConfiguration;
    private SDKContextHelper.AWContextCallBack mCallBack;
    private SDKDataModel dataModel;

    public FetchSrvDetailsP2PHandler(SDKLoginDataCollector appConfiguration,SDKContextHelper.AWContextCallBack mCallBack)
    {
        this.mCallBack = mCallBack;
        this.appConfiguration = appConfiguration;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        // Stored so that onSuccess can fill in and forward this same model.
        dataModel = model;
        reportProgress(dataModel);
        if(!dataModel.isSrvDetailsExists() && dataModel.isCommonIdentityEnabled(appConfiguration.getAwAppContext()))
        {
            try
            {
                // Passing this makes onSuccess and onFailed below the completion callbacks;
                // request id 1 comes back in onSuccess but is not checked there.
                mSdkContextHelper.fetchDetailsFromP2PChannel(1, appConfiguration.getAwAppContext(), this, ServerDetailsP2PChannel.getChannelIdentifier());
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
        Context context = appConfiguration.getAwAppContext();
        // The result is read from the context's channel rather than from response, so a context
        // that is not a P2PContext skips the copy and leaves the model unchanged.
        if(context instanceof P2PContext)
        {
            P2PContext p2PContext = (P2PContext) context;
            P2PChannel channel = p2PContext.getChannel(ServerDetailsP2PChannel.getChannelIdentifier());
            if(channel != null)
            {
                ServerDetailsP2PChannel serverDetailsP2PChannel = (ServerDetailsP2PChannel)channel;
                if(!serverDetailsP2PChannel.getServerDetailsList().isEmpty())
                {
                    // Only the first server entry is used; any others in the list are ignored.
                    ServerDetailsP2PChannel.ServerDetails details = serverDetailsP2PChannel.getServerDetailsList().get(0);
                    if(details!= null && details.isValid())
                    {
                        dataModel.setAWSrvUrl(details.host);
                        dataModel.setGroupId(details.group);
                        dataModel.setEmail(details.email);
                        dataModel.setUserName(details.userName);
                        // The device uid is stored through LanriLorDevice against the context, not
                        // on the data model.
                        LanriLorDevice.saveDeviceUid(context, details.udid);
                        dataModel.setSrvDetailSource(SDKDataModel.ServerSource.CHANNEL);
                    }
                }
            }
        }
        // Reached on every success path, including a missing channel, an empty list or an invalid
        // entry, so the chain continues even when no details were found.
        handleNextHandler(dataModel);
    }
}
