/*
 * Asks the server for a device's MDM status and hands back the parsed response. call() checks
 * connectivity, builds an MDMStatusV1Message from serverUrl and deviceUid, sends it and accepts
 * only an HTTP 200 reply. Every other outcome becomes a LanriLorSDKException. The success value is
 * passed to createResult together with the requestCode given at construction.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.NetworkUtility;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * 1. Checks the MDM status using a {@link MDMStatusV1Message}
 * 2. Returns the {@link com.lanrilor.net.MDMStatusV1Message.Response}
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present etc
 */

class MdmStatusV1Task extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final String serverUrl;
    final String deviceUid;
    final int requestCode;
    final Context context;

    MdmStatusV1Task(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack,Context context, String serverUrl, String deviceUid, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.context = context;
        this.serverUrl = serverUrl;
        this.deviceUid = deviceUid;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // This check runs before any message is built, so an offline device fails with
        // SDK_CONTEXT_NO_NETWORK and no send is attempted.
        if(!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        final MDMStatusV1Message mdmStatusV1Message = new MDMStatusV1Message("", serverUrl, deviceUid);
        try
        {
            mdmStatusV1Message.send();
            // Only exactly 200 counts as success; any other status, 204 included, ends in
            // SDK_SERVER_COMMUNICATION_FAILED.
            if (mdmStatusV1Message.getResponseStatusCode() == HttpURLConnection.HTTP_OK)
            {
                MDMStatusV1Message.Response response = mdmStatusV1Message.getResponse();
                return createResult(requestCode, response);
            }
            else {
                throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
            }
        }
        catch(MalformedURLException e)
        {
            // A malformed serverUrl raised by send() gets the same status code as a non-200 reply,
            // so callers cannot tell the two apart.
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }
    }
}
