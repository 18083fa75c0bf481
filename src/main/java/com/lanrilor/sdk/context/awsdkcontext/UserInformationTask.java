/*
 * Fetches the details of one user from the server, stores the user's email in the data model when
 * the reply has one, and returns the details. call() validates its inputs and the SDK state,
 * checks the network, builds an HMACHeader from authToken, the package name and hmacKey, and sends
 * a UserInformationMessage for userId and userName. Send errors and non-200 replies both become
 * SDK_SERVER_COMMUNICATION_FAILED.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.UserInformationMessage;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;
import java.net.HttpURLConnection;

/**
 * 1. Fetches the user information from the server.
 * 2. Stores the email of the user, if present, and returns the
 *    {@link com.lanrilor.net.UserInformationMessage.UserDetails}.
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present invalid arguments etc
 */

class UserInformationTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final String userName;
    final SDKContextHelper.AWContextCallBack callback3;
    final int requestCode;
    final Context context;
    final String authToken;
    final String hmacKey;
    final long userId;

    UserInformationTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack,String userName, Context context,
                        SDKContextHelper.AWContextCallBack callback3, String authToken, String hmacKey,
                        long userId, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.userName = userName;
        this.context = context;
        this.callback3 = callback3;
        this.authToken = authToken;
        this.hmacKey = hmacKey;
        this.userId = userId;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // A null context must be caught here because context.getPackageName() is called for the
        // header below. An IDLE SDK context shares the invalid-argument code.
        if (TextUtils.isEmpty(userName) || context == null || callback3 == null ||
                TextUtils.isEmpty(authToken) ||
                SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        // An offline device fails with SDK_CONTEXT_NO_NETWORK only after the argument check has
        // passed.
        if(!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }

        HMACHeader hmacHeader =
                new HMACHeader.HMACHeaderBuilder()
                        .setBody(authToken)
                        .setGroupId(context.getPackageName())
                        .setDeviceUid(hmacKey)
                        .build();

        final UserInformationMessage userInformationMessage = new UserInformationMessage(userId, this.userName, hmacHeader);
        try
        {
            userInformationMessage.send();
        }
        catch (MalformedURLException e)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }

        // This is checked only after send() returned normally; any code other than 200 fails
        // before getUserInfo is read.
        if (userInformationMessage.getResponseStatusCode() != HttpURLConnection.HTTP_OK)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }

        UserInformationMessage.UserDetails details = userInformationMessage.getUserInfo();

        // An empty or null email leaves the stored email as it was rather than clearing it.
        if (!TextUtils.isEmpty(details.email))
        {
            contextHelper.dataModel.setEmail(details.email);
        }
        // The email is stored before returning, so the data model already holds it when call()
        // returns the details.
        return createResult(requestCode, details);
    }
}
