package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.task.DerivedCredentialFetcher;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.ServiceSecurity;

/**
 * Derived Credentials are an alternate method of authenticating a user.
 * If the PIV-D manager is installed on the device, the derived credential is fetched from it
 * and, if successful, returned.
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like PIV-D manager not installed, derived credentials not activated etc
 */

class DerivedCredentialsTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final SDKContextHelper.AWContextCallBack callback;
    final int requestCode;
    final Context context;

    DerivedCredentialsTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, SDKContextHelper.AWContextCallBack callback,
                           Context context, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.callback = callback;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // Derived credentials need an initialized SDK context.
        if(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        // The second callback is checked, not the one given to super. A null here is treated as an
        // invalid argument.
        if (callback == null)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        // Fetch derived credentials from the PIVTD Manager app (com.lanrilor.pivd)
        if(ServiceSecurity.isAppInstalled(context, "com.lanrilor.pivd"))
        {
            DerivedCredentialFetcher fetcher = new DerivedCredentialFetcher(context);
            // The fetch returns PKCS#12 data, and the payload is returned without converting it to
            // a string.
            TaskResult result = fetcher.fetchPkcs12();
            if(result.isSuccess())
            {
                return createResult(requestCode, result.getPayload());
            }
            // status 72 signals derived credentials that are not activated
            else if(result.getStatus() == 72)
            {
                throw new LanriLorSDKException(SDKStatusCode.SDK_DERIVED_CREDENTIALS_ACTIVATION_FAILURE);
            }
            else
            {
                // All other fetch failures are reported as a certificate fetch failure.
                throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED);
            }
        }
        else
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_DERIVED_CREDENTIALS_FAILURE);
        }
    }
}
