/*
 * Asks the SDK service for certificates using the stored issuer id and token, passing a
 * CertificateReceiver built on this resolver as the binder the service can deliver results
 * through.
 */
package com.lanrilor.sdk;

import android.os.RemoteException;
import android.util.Log;

public class CertificateRequestResolver {
    private String issuerId;
    private String issuerToken;
    private final ICertificateReceiver.Stub certReceiver;
    ICertificateReceiverCallback iCrc;

    public CertificateRequestResolver(String issuerId, String issuerToken,
        ICertificateReceiverCallback callback) {
        certReceiver = new CertificateReceiver(this);
        this.issuerId = issuerId;
        this.issuerToken = issuerToken;
        iCrc = callback;
    }

    public int requestCert() throws RemoteException, LanriLorSDKException {
        final ILanriLorSDKService sdkService = SDKManager.getLanriLorSDKServiceInstance();
        Log.i(LanriLorSDKConstants.TAG, "CertAuth: Request Cert from Service");
        // The service's int result is returned unchanged, and a RemoteException from the binder
        // call propagates to the caller.
        return sdkService.requestCertificates(issuerId, issuerToken, certReceiver);
    }
}
