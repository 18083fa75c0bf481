/*
 * Receives the alias chosen in the system KeyChain picker and passes it, together with the stored
 * context and request object, to getCertChainAndAuth, which answers the request.
 */
package com.lanrilor.sdk.certificate;

import android.content.Context;
import android.security.KeyChainAliasCallback;

final class KeyChainAliasHandler implements KeyChainAliasCallback
{
    final Context context;
    final Object request;

    KeyChainAliasHandler(final Context context, final Object request)
    {
        this.context = context;
        this.request = request;
    }

    @Override
    public void alias(String pArgs)
    {
        CertificateFetchUtility.getCertChainAndAuth(pArgs, this.context, this.request);
    }
}
