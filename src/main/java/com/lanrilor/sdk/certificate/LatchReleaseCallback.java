/*
 * Releases the blocking derived-credentials fetch by counting down the shared latch when one is
 * active. A failure is only logged, leaving the waiter blocked until its 10-second timeout.
 */
package com.lanrilor.sdk.certificate;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

final class LatchReleaseCallback implements SDKContextHelper.AWContextCallBack
{
    @Override
    public void onSuccess(final int messageType, final Object response)
    {
        if (CertificateFetchUtility.mLatch != null) {
            CertificateFetchUtility.mLatch.countDown();
        }
    }

    @Override
    public void onFailed(final LanriLorSDKException exception)
    {
        Logger.e("CertAuth", exception);
    }
}
