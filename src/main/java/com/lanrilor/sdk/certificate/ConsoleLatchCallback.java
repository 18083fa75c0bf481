/*
 * Releases the blocking console fetch by counting down the shared latch when one is active. A
 * failure is only logged, so the waiting thread stays blocked until its 10-second timeout.
 */
package com.lanrilor.sdk.certificate;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

final class ConsoleLatchCallback implements SDKContextHelper.AWContextCallBack
{

    @Override
    public void onSuccess(int messageType, Object response)
    {
        if (CertificateFetchUtility.mLatch != null) {
            CertificateFetchUtility.mLatch.countDown();
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        Logger.e("CertAuth", exception);
    }
}
