/*
 * Sends an un-enroll message to the console server and reports success only on an HTTP 200
 * response. unEnroll() checks every argument and the SDK state, then checks connectivity. It then
 * builds an HMAC header, sends the message synchronously, and maps each failure to a
 * LanriLorSDKException.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.login.ui.settings.message.UnEnrollConsoleMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

class UnEnrollCallable extends SDKContextCallable {
    final SDKContextHelper contextHelper;
    final SDKContextHelper.AWContextCallBack callBack;
    final String serverUrl;
    final String groupId;
    final Context context;
    final String hmacKey;
    final int callbackId;

    UnEnrollCallable(
            final SDKContextHelper contextHelper,
            final SDKContextHelper.AWContextCallBack callBack,
            final String serverUrl,
            final String groupId,
            final Context context,
            final SDKContextHelper.AWContextCallBack unEnrollCallback,
            final String hmacKey,
            final int callbackId) {
        // The base class receives the callBack argument, while the callBack field holds
        // unEnrollCallback. The null check in unEnroll() applies to the field.
        super(callBack);
        this.contextHelper = contextHelper;
        this.callBack = unEnrollCallback;
        this.serverUrl = serverUrl;
        this.groupId = groupId;
        this.context = context;
        this.hmacKey = hmacKey;
        this.callbackId = callbackId;
    }

    @Override
    public Object call() throws LanriLorSDKException {
        return unEnroll();
    }

    public Pair<Integer, Object> unEnroll() throws LanriLorSDKException {
        // An empty string, a null context or callback, or an IDLE SDK context all yield the same
        // invalid-argument code, so the caller cannot tell which check failed.
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(groupId) || context == null || callBack == null || TextUtils.isEmpty(hmacKey) || (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        // Connectivity is checked before anything is built, so an offline device gets the
        // no-network code and no message is created.
        if (!NetworkUtility.isDeviceConnectedToNetwork(context)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        // The HMAC key becomes the header body, the app's package name fills the group-id slot,
        // and groupId fills the device-uid slot.
        final HMACHeader hmacHeader = new HMACHeader.HMACHeaderBuilder()
                .setBody(hmacKey)
                .setGroupId(context.getPackageName())
                .setDeviceUid(groupId)
                .build();
        final UnEnrollConsoleMessage unEnrollConsoleMessage = new UnEnrollConsoleMessage(serverUrl, hmacHeader, groupId);
        try {
            unEnrollConsoleMessage.send();
        } catch (MalformedURLException e) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }

        // Any status other than 200 is treated as a communication failure, including other 2xx
        // codes such as 204.
        if (200 != unEnrollConsoleMessage.getResponseStatusCode()) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        }
        return createResult(callbackId, true);
    }
}
