/*
 * Queries the server's MDM status with a request that carries an HMAC header, and returns the JSON
 * reply. call() validates its arguments, checks the network, builds an HMACHeader, sends an
 * MDMStatusV2Message and accepts only HTTP 200. Each failure is raised as a LanriLorSDKException
 * whose status code separates argument, network and server errors.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.MDMStatusV2Message;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.NetworkUtility;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * 1. Checks the MDM status using a {@link MDMStatusV2Message} signed with an HMAC header
 * 2. Returns the {@link com.lanrilor.net.MDMStatusV2Message.Response}
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present, invalid arguments etc
 */

class MdmStatusV2Task extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final String deviceUid;
    final String serverUrl;
    final SDKContextHelper.AWContextCallBack callback2;
    final int requestCode;
    final Context context;
    final String hmacKey;

    MdmStatusV2Task(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, String deviceUid, String serverUrl,
                    Context context, SDKContextHelper.AWContextCallBack callback2, String hmacKey, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.deviceUid = deviceUid;
        this.serverUrl = serverUrl;
        this.context = context;
        this.callback2 = callback2;
        this.hmacKey = hmacKey;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // Any one empty string or null ends the call with SDK_RES_INVALID_ARGUMENT before the
        // network is touched. The null check on context also protects the later
        // context.getPackageName() call.
        if (TextUtils.isEmpty(deviceUid) || TextUtils.isEmpty(serverUrl) || context == null
            || callback2 == null)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        // Argument errors are reported ahead of network errors, so a bad call made while offline
        // still yields SDK_RES_INVALID_ARGUMENT.
        if(!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }

        HMACHeader hmacHeader =
                new HMACHeader.HMACHeaderBuilder()
                        .setBody(hmacKey)
                        .setGroupId(context.getPackageName())
                        .setDeviceUid(serverUrl)
                        .build();
        final MDMStatusV2Message mdmStatusV2Message = new MDMStatusV2Message("", serverUrl, deviceUid, hmacHeader);
        try
        {
            mdmStatusV2Message.send();
            // Only status 200 passes, and the JSONObject from getResponse becomes the result
            // value.
            if (mdmStatusV2Message.getResponseStatusCode() == HttpURLConnection.HTTP_OK)
            {
                JSONObject response = mdmStatusV2Message.getResponse();
                return createResult(requestCode, response);
            }
            else {
                throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
            }
        }
        catch(MalformedURLException e)
        {
            // A MalformedURLException from send() maps to the same code as a non-200 reply.
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }
    }
}
