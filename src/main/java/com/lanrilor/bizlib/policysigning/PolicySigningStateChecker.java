/*
 * Asks the server whether policy signing is available and turns the answer into a status code for
 * PolicySigningHelper.syncPolicySigningState: 1 when a certificate chain came back and passed
 * trust validation, 0 when the response holds no certificate, and -1 for an HTTP failure, a
 * rejected chain or a malformed URL. It signs the request with an HMAC header, sends a
 * PolicySigningCheckMessage, and on success stores the chain through saveCertificateChain before
 * validating it.
 */
package com.lanrilor.bizlib.policysigning;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.util.concurrent.Callable;

public class PolicySigningStateChecker implements Callable {

    private PolicySigningCertificate certificateResponse;

    /**
     * Each of the three header inputs falls back to an empty string when the preference is
     * missing.
     */
    private HMACHeader createHmacHeader() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences sdkSecurePreferences = sdkContext.getSDKSecurePreferences();
        return new HMACHeader(sdkSecurePreferences.getString("hmacToken", ""), sdkSecurePreferences.getString("package_name", ""), sdkSecurePreferences.getString("device_uid", ""));
    }

    @Override
    public Object call() {
        PolicySigningCheckMessage policySigningCheckMessage = new PolicySigningCheckMessage();
        try {
            policySigningCheckMessage.setHMACHeader(createHmacHeader());
            policySigningCheckMessage.send();
            if (policySigningCheckMessage.getSucceeded()) {
                certificateResponse =  policySigningCheckMessage.getCertificate();

                // Certificate chain is present in response.
                if(certificateResponse.getContainsCertificate()){
                    Logger.d("PolicySigningStateChecker", "PolicySigning supported.");
                    // The chain must be saved first, because validateCertificateChain reads it
                    // back from secure preferences rather than taking it as an argument; a chain
                    // that fails validation is cleared there.
                    PolicySigningHelper.saveCertificateChain(certificateResponse.getX509Chain(), certificateResponse.getX509ContentType(), certificateResponse.getCertificateStringEncoding());
                    boolean isValid = PolicySigningHelper.validateCertificateChain();
                    if(isValid){
                        Logger.d("PolicySigningStateChecker", "Policy Signing certificate validation success.");
                        return 1;
                    }
                    else{
                        Logger.d("PolicySigningStateChecker", "Policy signing certificate validation failed");
                        return -1;
                    }
                }
                // Certificate is absent.
                else{
                    Logger.d("PolicySigningStateChecker","PolicySigning not supported.");
                    return 0;
                }
            }
            // Error case
            else{
                Logger.d("PolicySigningStateChecker", "PolicySigning endpoint error.");
                return -1;
            }
        }
        catch (MalformedURLException ex) {
            Logger.e("PolicySigningStateChecker: There was an exception in PolicySigningStateChecker ", ex);
        }
        return -1;
    }

}
