/*
 * Wraps the caller's callback for the non-blocking derived-credentials fetch. On success it
 * ignores the response and passes the keystore from getKey, which may be null, with message type
 * 0; failures are forwarded unchanged.
 */
package com.lanrilor.sdk.certificate;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

final class DerivedKeyCallback implements SDKContextHelper.AWContextCallBack
{
    final SDKContextHelper.AWContextCallBack delegate;

    DerivedKeyCallback(final SDKContextHelper.AWContextCallBack delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(final int messageType, final Object response)
    {
        delegate.onSuccess(0, CertificateFetchUtility.getKey());
    }

    @Override
    public void onFailed(final LanriLorSDKException exception)
    {
        delegate.onFailed(exception);
    }
}
