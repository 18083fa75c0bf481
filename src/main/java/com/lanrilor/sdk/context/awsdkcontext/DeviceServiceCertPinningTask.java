package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.NetworkUtility;

/**
 * Sets up certificate pinning for the given server and pinning key.
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like, Network not present etc
 */

class DeviceServiceCertPinningTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final Context context;
    final String serverUrl;
    final String pinningKey;
    final int requestCode;

    DeviceServiceCertPinningTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack,Context context, String serverUrl,
                         String pinningKey, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.context = context;
        this.serverUrl = serverUrl;
        this.pinningKey = pinningKey;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // Connectivity is checked before the shared manager is changed.
        if(!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        final CertPinningManager certPinningManager = CertPinningManager.getInstance();
        // init must come before applyHost, because applyHost applies the key to the server set
        // here.
        certPinningManager.init(context, serverUrl);
        certPinningManager.applyHost(pinningKey);
        // Unlike the verify task, this fetches from DS after the pinning key has been applied.
        boolean certPinningResult = certPinningManager.fetchFromDS();

        if (certPinningResult)
        {
            // The payload is always true, because failure is thrown rather than returned.
            return createResult(requestCode, true);
        }
        else
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_PINNING_FAILED);
        }
    }
}
