package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.util.Logger;

/**
 * Initializes the {@link SDKManager} and returns it.
 * <p>
 * In case of any error
 * the {@link LanriLorSDKException} of the initialization is logged and rethrown.
 */

class SdkManagerInitTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final int requestCode;
    final Context context;

    SdkManagerInitTask(SDKContextHelper helper, SDKContextHelper.AWContextCallBack callBack,Context context, int requestCode)
    {
        super(callBack);
        this.contextHelper = helper;
        this.context = context;
        this.requestCode =requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        try
        {
            // init may throw an LanriLorSDKException. It is logged here and then rethrown
            // unchanged, so its status code is kept.
            SDKManager sdkManager = SDKManager.init(context);
            return createResult(requestCode, sdkManager);
        }
        catch (LanriLorSDKException e)
        {
            Logger.e("AWSdkContext", "Error in sdk manager init.");
            throw e;
        }
    }
}
