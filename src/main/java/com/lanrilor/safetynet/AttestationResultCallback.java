/*
 * Turns the SafetyNet attestation result into one of the Listener result codes and passes it to
 * SafetyNetCheck.finish. The checks run in a fixed order: the service status, the presence of the
 * JWS string, parsing, chain and signature verification, the leaf certificate's common name, the
 * payload against the values recorded by attest(), and then the CTS profile flag. The first
 * failing check ends the chain, so each path calls finish once.
 */
package com.lanrilor.safetynet;

import android.net.http.SslCertificate;

import com.lanrilor.util.Logger;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.security.cert.X509Certificate;

class AttestationResultCallback implements ResultCallback {

    final SafetyNetCheck safetyNetCheck;

    AttestationResultCallback(SafetyNetCheck safetyNetCheck) {
        this.safetyNetCheck = safetyNetCheck;
    }

    public void onAttestationResult(SafetyNetApi.zza attestationResult) {
        Logger.v("onResult of SafetyNetApi AttestationResult");
        if (!attestationResult.getStatus().isSuccess()) {
            Logger.e("Error while communicating with the SafetyNetApi service");
            // Code 3 means the service call itself failed, so no response is inspected.
            safetyNetCheck.finish(3);
        } else {
            String jwsResult = attestationResult.getJwsResult();
            if (jwsResult == null) {
                Logger.e("SafetyNetApi response is null");
                // Code 4 also covers every later verification failure, so the listener cannot tell
                // which check failed.
                safetyNetCheck.finish(4);
            } else {
                JwsResponse jwsResponse = JwsResponse.parse(jwsResult);
                if (jwsResponse == null) {
                    Logger.e("Error while parsing the Json Web Signature of SafetyNetApi response");
                    safetyNetCheck.finish(4);
                } else {
                    // This is null when no default X509 trust manager exists, the header is not
                    // RS256 with an x5c chain, the chain is untrusted, or the signature does not
                    // verify.
                    X509Certificate leafCert = jwsResponse.getVerifiedCertificate();
                    if (leafCert == null) {
                        Logger.e("verification of SafetyNetApi JWS response signature failed");
                        safetyNetCheck.finish(4);
                    } else {
                        SslCertificate sslCert = new SslCertificate(leafCert);
                        // A trusted chain issued to another common name is still rejected; the
                        // comparison ignores case.
                        if (!"attest.android.com".equalsIgnoreCase(sslCert.getIssuedTo().getCName())) {
                            Logger.e("verification of SSL certificate of SafetyNetApi JWS response failed");
                            safetyNetCheck.finish(4);
                        } else if (!jwsResponse.validatePayload(safetyNetCheck.nonce, safetyNetCheck.timestampMs, safetyNetCheck.packageName, safetyNetCheck.apkCertificateDigests, safetyNetCheck.apkDigest)) {
                            Logger.e("verification of SafetyNetApi JWS response payload failed");
                            safetyNetCheck.finish(4);
                        } else if (jwsResponse.isCtsProfileMatch()) {
                            Logger.d("Device has passed the CTS check of SafetyNetApi");
                            safetyNetCheck.finish(6);
                        } else {
                            Logger.e("Device has failed the CTS check using SafetyNetApi");
                            safetyNetCheck.finish(5);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Result result) {
        // The cast assumes the result came from the attest request that this callback was
        // registered on.
        onAttestationResult((SafetyNetApi.zza) result);
    }
}
