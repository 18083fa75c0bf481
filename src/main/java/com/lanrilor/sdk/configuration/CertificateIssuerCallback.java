/*
 * Callback for an SDK context step: on success it saves the issuer certificate value captured at
 * construction into the configuration's secure preferences, and on failure it only logs, so
 * nothing is stored.
 */
package com.lanrilor.sdk.configuration;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

class CertificateIssuerCallback implements SDKContextHelper.AWContextCallBack{
    final SDKConfigurationImpl configuration;
    final String  certificateIssuer;

    CertificateIssuerCallback(SDKConfigurationImpl configuration,String issuerCert){
        this.configuration =configuration;
        this.certificateIssuer = issuerCert;
    }

    @Override
    public void onSuccess(int state, Object context) {
        // Ignores state and context and writes the captured value.
        configuration.mSecurePreferences.putString("CertificateIssuerValue",certificateIssuer);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        Logger.e(configuration.TAG,"IA Cert fetching failed",e);
    }
}
