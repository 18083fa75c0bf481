/*
 * Sends one support setting, a name and value pair, to the server over the secure channel and
 * returns the support details read back from the message. call() checks its arguments and the SDK
 * state, then the network, then gets the SecureChannelConfig from ServerSettingsManager. The
 * SupportSettingsMessage is wrapped in a SecureMessage and sent only when that channel is present
 * and valid. A malformed URL or any reply other than HTTP 200 ends in
 * SDK_SERVER_COMMUNICATION_FAILED.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.login.ui.settings.message.SupportSettingsMessage;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.NetworkUtility;
import com.lanrilor.util.ServerSettingsManager;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * 1. Sends a {@link SupportSettingsMessage} over the secure channel
 * 2. Returns the support details of the message
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present, invalid secure channel etc
 */

class SupportSettingsTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final String settingName;
    final String settingValue;
    final SDKContextHelper.AWContextCallBack callback4;
    final int requestCode;
    final Context context;

    SupportSettingsTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, String settingName,
                        String settingValue, Context context, SDKContextHelper.AWContextCallBack callback4, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.settingName = settingName;
        this.settingValue = settingValue;
        this.context = context;
        this.callback4 = callback4;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // An SDK context still in State.IDLE is reported here as an invalid argument, not as
        // SDK_CONTEXT_MANAGER_MUST_INIT_FIRST, so bad input and a missing init share one code.
        if (TextUtils.isEmpty(settingName) || TextUtils.isEmpty(settingValue) ||
            context == null || callback4 == null ||
            SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        // This runs after the argument check, so invalid input while offline still gives
        // SDK_RES_INVALID_ARGUMENT.
        if(!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }

        final ServerSettingsManager manager = new ServerSettingsManager();
        SecureChannelConfig channel = manager.getSecureChannel(context);
        // A null or invalid channel is treated as a server failure, before any message is built.
        if(channel == null || !channel.isValid())
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }

        // New message
        SupportSettingsMessage settingsMessage = new SupportSettingsMessage(settingName, this.settingValue);
        // Wrap the message together with the channel
        SecureMessage secureMessage = new SecureMessage(channel, settingsMessage);

        try
        {
            secureMessage.send();
        }
        catch (MalformedURLException e)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }

        // The status check sits outside the try, so it runs only after send() has returned without
        // a MalformedURLException.
        if (secureMessage.getResponseStatusCode() != HttpURLConnection.HTTP_OK)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }

        // The result is read from the inner settingsMessage, not from the SecureMessage wrapper.
        return createResult(requestCode, settingsMessage.getSupportDetails());
    }
}
