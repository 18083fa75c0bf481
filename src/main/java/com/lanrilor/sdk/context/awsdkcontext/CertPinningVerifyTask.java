package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.NetworkUtility;

/**
 * Verifies server certificate pinned to the application.
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like, Network not present etc
 */

class CertPinningVerifyTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final Context context;
    final String serverUrl;
    final int requestCode;

    CertPinningVerifyTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack,Context context, String serverUrl, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.context = context;
        this.serverUrl = serverUrl;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // Connectivity is checked first, so no pinning state is changed while the device is
        // offline.
        if(!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        // The manager is a shared instance, so init here replaces the server it holds for every
        // other user.
        final CertPinningManager certPinningManager = CertPinningManager.getInstance();
        certPinningManager.init(context, serverUrl);
        // The pins are fetched from AD. Only a true result counts as success, so false always ends
        // in an exception.
        boolean certPinningResult = certPinningManager.fetchFromAD();

        if (certPinningResult)
        {
            return createResult(requestCode, true);
        }
        else
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_PINNING_FAILED);
        }
    }
}
