/*
 * Reports the outcome of an adaptive authentication attempt: success, or failure with an
 * AdaptiveAuthThrowable.
 */
package com.lanrilor.auth.adaptive_auth.interfaces;

import com.lanrilor.auth.adaptive_auth.AdaptiveAuthThrowable;

public interface AdaptiveAuthCallback
{
    void onSuccess();
    void onFailure(AdaptiveAuthThrowable throwable);
}
