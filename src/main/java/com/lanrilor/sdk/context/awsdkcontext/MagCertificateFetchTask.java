package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.login.task.FetchMagCertificateTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

/**
 * 1. Fetch certificate from MAG
 * 2. Save Mag certificate in the data model
 * 3. Return Mag certificate to the application
 *
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 */

class MagCertificateFetchTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final int requestCode;

    MagCertificateFetchTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        final SDKContext context = SDKContextManager.getSDKContext();
        FetchMagCertificateTask magCertificateFetchTask = new FetchMagCertificateTask(context.getContext(), context.getSDKSecurePreferences(),
                                                                                      context.getSDKConfiguration(), new ClientCertRequestMessage(context.getContext(),
                                                                                                                                                   ""), true);
        // execute() runs the fetch synchronously on the calling thread, so this task should run on
        // a worker thread.
        com.lanrilor.core.task.TaskResult result = magCertificateFetchTask.execute();
        // A non-success result always ends in an exception, so the caller never receives a partial
        // certificate.
        if (result.isSuccess())
        {
            // Status 26 means the payload carries the certificate
            if (result.getStatus() == 26)
            {
                // The payload is turned into a string and cached in the data model before it is
                // returned, so later reads of the model see the same value the callback receives.
                String magCertificate = result.getPayload().toString();
                contextHelper.dataModel.setMagCertificate(magCertificate);
                // The result pairs the certificate with the request code so the callback can match
                // it to its request.
                return createResult(requestCode, magCertificate);
            }
            else
            {
                // Successful fetch without a certificate payload
                return createResult(requestCode, null);
            }
        }
        else
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MAG_FETCH_FAILED);
        }
    }
}
