/*
 * Decides whether policy signing is active and verifies signed server responses against a stored
 * certificate. syncPolicySigningState checks the app opt-in and console version, then runs
 * PolicySigningStateChecker, which saves the server's chain and checks it against the platform's
 * default trust store; the outcome is kept in the policy_signing_enabled preference.
 * validatePolicySignature then checks each response's ECDSA signature with the stored primary
 * certificate, rewrapping the raw signature as DER first, and on failure re-syncs once for
 * responses from the stored host. All state lives in the SDK's secure preferences.
 */
package com.lanrilor.bizlib.policysigning;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.sdk.AppInfoReader;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PolicySigningHelper {
    private static final String TAG = "PolicySigningHelper";

    /**
     * Returns 1 when the state is settled and 0 on error. When isPolicySigningSupported is false
     * it returns 1 without touching the stored flag; consoles older than EIGHT_DOT_FIVE store
     * false. A checker result of -1 leaves the previous flag in place and returns 0.
     */
    public static int syncPolicySigningState() {
        if (!isPolicySigningSupported()) {
            return 1;
        }

        try {
            SDKContext sdkContext = SDKContextManager.getSDKContext();
            SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
            String consoleVersion = securePreferences.getString("console_version", "");
            ConsoleVersion version = new ConsoleVersion(consoleVersion);

            if (version.compareTo(ConsoleVersion.EIGHT_DOT_FIVE) < 0) {
                setPolicySigningEnabled(false);
                return 1;
            }


            int result = (Integer) new PolicySigningStateChecker().call();
            if (result == 1) { // PolicySigning Enabled
                setPolicySigningEnabled(true);
                return 1;
            } else if(result == 0) { // PolicySigning not supported
                setPolicySigningEnabled(false);
                return 1;
            } else { // Error
                return 0;
            }
        } catch (SDKContextException e) {
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
            throw new RuntimeException(e);
        }
        return 0;
    }

    /**
     * Returns 1 only when the signature checks out; a missing OID or signature header, a missing
     * certificate, or any non-1 result from the native verifier yields 0.
     */
    private static int verifyResponseSignature(byte[] policyData, String policyPath, Map<String, List<String>> headers) {
        // Read the OID header to use the correct algorithm for verification
        String policySigningSignatureOID;

        // If the OID header is absent, headers.get returns null and the get(0) call throws, which
        // is caught here; a null headers map ends the same way.
        try {
            policySigningSignatureOID = headers.get("x-aw-policy-signature-oid").get(0);
        } catch (NullPointerException ne) {
            Logger.e(TAG, "Policy Signing Signature OID header missing.");
            return 0;
        }

        int returnInt;

        // Only this exact OID, compared ignoring case, passes 0 as the last verifier argument;
        // every other OID passes -1.
        if (policySigningSignatureOID.equalsIgnoreCase("1.2.840.10045.4.3.4")) {
            returnInt = 0;
        } else {
            returnInt = -1;
        }

        byte[] certificate = loadCertificate();
        boolean signatureVerified = false;

        int verifyResult;
        if (certificate == null) {
            Logger.e(TAG, "Certificate is null");
        } else {
            byte[] dataToValidate;
            String signatureHeader;

            // The response signature takes precedence; otherwise the request path is validated
            if (headers.containsKey("x-aw-policy-signature")) {
                signatureHeader = headers.get("x-aw-policy-signature").get(0);
                dataToValidate = policyData;

                Logger.d(TAG, "Validating response");
            } else if (headers.containsKey("x-aw-policy-request-path-signature")) {
                signatureHeader = headers.get("x-aw-policy-request-path-signature").get(0);
                // The path is lowercased before encoding with the platform default charset, so
                // /Policies/Get is checked as the bytes of /policies/get.
                String policyPathLow = policyPath.toLowerCase();
                dataToValidate = policyPathLow.getBytes();

                Logger.d(TAG, "Validating path");
            } else {
                Logger.e(TAG, "Policy Signing Signature header missing.");
                return 0;
            }

            byte[] base64DecodedSignature = Base64.decode(signatureHeader, 0);
            byte[] derSig = toDerSignature(base64DecodedSignature);
            OpenSslCryptoManager cryptoManager = OpenSslCryptoManager.getInstance();
            // The result is read as 1 verified, 0 mismatch and -1 error; any other value is logged
            // and treated as a failure.
            verifyResult = cryptoManager.verifyEcdsaSignature(certificate, dataToValidate, derSig, returnInt);

            if (verifyResult == 1) {
                signatureVerified = true;
            } else if (verifyResult == 0) {
                Logger.e(TAG, "Signature validation failed");
            } else if (verifyResult == -1) {
                Logger.e(TAG, "Signature validation returned error");
            } else {
                Logger.e(TAG, "awVerifyEcdsaSignature returned unknown value");
            }
        }

        return signatureVerified ? 1 : 0;
    }

    /**
     * Writes tag 0x02, a one-byte length and the bytes, so the value must be shorter than 128
     * bytes for the length byte to be valid DER.
     */
    private static void writeDerInteger(ByteArrayOutputStream baos, byte[] integerValue) {
        baos.write(0x02);
        baos.write((byte)integerValue.length);
        baos.write(integerValue, 0, integerValue.length);
    }

    private static void setPolicySigningEnabled(boolean enabled) {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        SharedPreferences.Editor editor = securePreferences.edit();
        editor.putBoolean("policy_signing_enabled", enabled);
        editor.apply();
    }

    /**
     * Expects at least one certificate, since an empty array throws at certificates[0]. The first
     * entry becomes the primary certificate used for signature checks, and the whole chain is
     * joined with a trailing comma, so [A, B] is stored as A,B, with length 2.
     */
    public static void saveCertificateChain(String[] certificates, String contentType, String encoding){
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        SharedPreferences.Editor editor = securePreferences.edit();


        String primaryCertificate = certificates[0];
        int certChainLength = certificates.length;
        StringBuilder sb = new StringBuilder();

        for(int index=0; index< certChainLength;index++){
            sb.append(certificates[index]).append(",");
        }

        editor.putString("policy_signing_certificate", primaryCertificate);
        editor.putInt("policy_signing_cert_chain_length", certChainLength);
        editor.putString("policy_signing_cert_chain", sb.toString());
        editor.putString("policy_signing_cert_type", contentType);
        editor.putString("policy_signing_cert_encoding", encoding);
        editor.commit();
    }

    /**
     * Returns true whenever policy signing is off. When it is on, a verified signature passes at
     * once; otherwise validateWithRetry decides, and host and request are used only on that path.
     */
    public static boolean validatePolicySignature(byte[] responseData, Map<String, List<String>> responseHeaders, String host, String policyPath, Object request) {
        if(isPolicySigningEnabled()) {
            int resultOfVerification = verifyResponseSignature(responseData, policyPath, responseHeaders);

            if(resultOfVerification == 1){
                Logger.d(TAG, "Validation success.");
                return true;
            }

            return validateWithRetry(responseData, responseHeaders, host, policyPath, request);
        }

        return true;
    }

    /**
     * Converts a raw signature of two equal halves into a DER SEQUENCE of two INTEGERs. For a
     * 64-byte input each half is 32 bytes; if the first half starts with 0x9A it gains a zero pad
     * to 33, the total is 33+2+2+32=69, and the output begins 0x30 0x45.
     */
    private static byte[] toDerSignature(byte[] rawSignature) {
        int firstLength = rawSignature.length >> 1;

        byte[] first = copyIntegerBytes(rawSignature, 0, firstLength);
        byte[] second = copyIntegerBytes(rawSignature, firstLength, firstLength);
        int marker = 0x30;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(marker);

        // Each DER integer adds a tag byte and a length byte
        int total = first.length + 2 + 2 + second.length;
        // Lengths above 127 need the DER long form: for two 66-byte halves the total is 136,
        // written as 0x81 0x88.
        if(total > 127) {
            outputStream.write(0x81);
            outputStream.write((byte)total);
        } else {
            outputStream.write((byte)total);
        }
        writeDerInteger(outputStream, first);
        writeDerInteger(outputStream, second);
        return outputStream.toByteArray();
    }

    /**
     * Copies offset bytes from start; a set high bit on the first byte would make the DER integer
     * negative, so a leading zero is added, giving offset+1 bytes.
     */
    private static byte[] copyIntegerBytes(byte[] bytes, int start, int offset) {
        byte[] array;
        int paddingAdded = 0;

        if((bytes[start] & 0x80) != 0) {
            array = new byte[offset+1];
            array[0] = 0;
            paddingAdded = 1;
        } else {
            array = new byte[offset];
        }

        System.arraycopy(bytes, start, array, paddingAdded, offset);
        return array;
    }

    /**
     * Rebuilds the stored chain and checks it with the first X509TrustManager from the default
     * factory, initialized with a null KeyStore so the system trust store is used. Returns true
     * only when checkServerTrusted does not throw; the caught failures and the case of no
     * X509TrustManager clear the stored certificate before returning false.
     */
    public static boolean validateCertificateChain(){
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        int certChainLength = securePreferences.getInt("policy_signing_cert_chain_length", 0);
        if(certChainLength < 1){
            Logger.e(TAG, "Certificate chain is empty");
            return false;
        }

        String certificatesChainString = securePreferences.getString("policy_signing_cert_chain", "");
        // split drops trailing empty strings, so the trailing comma written by
        // saveCertificateChain adds no empty entry: A,B, splits to [A, B].
        String[] pckCertificates = certificatesChainString.split(",");
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate[] x509Chain = new X509Certificate[pckCertificates.length];
            for (int i = 0 ; i <pckCertificates.length; i++){
                x509Chain[i] = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(Base64.decode(pckCertificates[i],0)));
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for(TrustManager trustManager:trustManagerFactory.getTrustManagers()){
                if(trustManager instanceof X509TrustManager){
                    ((X509TrustManager)trustManager).checkServerTrusted(x509Chain,"blah");
                    Logger.d(TAG,"Policy singing certificate validation success");
                    return true;
                }
            }
            Logger.e(TAG, "Policy signing certificate validation failed");

        } catch (CertificateException e) {
            Logger.e(TAG,"Policy signing certificate is not valid: "+e);
        } catch (KeyStoreException e) {
            Logger.e(TAG,"Exception in validating policy signing certificate: "+e);
        } catch (NoSuchAlgorithmException e){
            Logger.e(TAG,"Exception in validating policy signing certificate: "+e);
        }
        clearCertificate();
        return false;
    }

    /**
     * Returns true without re-checking for responses from any host other than the stored one, and
     * for a failed PolicySigningCheckMessage, since re-syncing sends that same message type.
     * Otherwise it re-runs syncPolicySigningState, which may fetch a new certificate, and verifies
     * once more; if the sync turned signing off, the response is accepted.
     */
    private static boolean validateWithRetry(byte[] responseData, Map<String, List<String>> responseHeaders, String host, String policyPath,Object request) {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();

        String apsHostName = securePreferences.getString("host", "");
        if (host.equalsIgnoreCase(apsHostName)) {

            if(request instanceof PolicySigningCheckMessage){
                Logger.d(TAG, "Skipping validation for PolicySigningCheckMessage");
            }
            else{
                Logger.d(TAG, "Validation failed, retrying.");
                syncPolicySigningState();

                if (isPolicySigningEnabled()) {
                    int resultOfVerification = verifyResponseSignature(responseData, policyPath, responseHeaders);

                    if (resultOfVerification == 1) {
                        return true;
                    } else {
                        Logger.d(TAG, "Validation retry failed.");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True only when the SDK context has left the IDLE state and the app metadata sets
     * policySigning to true; while idle the metadata is not read.
     */
    public static boolean isPolicySigningSupported() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();

        if(sdkContext.getCurrentState() != SDKContext.State.IDLE) {
            Bundle appMetaData = AppInfoReader.getAppMetaData(sdkContext.getContext());
            return appMetaData.getBoolean("policySigning", false);
        } else {
            return false;
        }
    }

    public static boolean isPolicySigningEnabled() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();

        return isPolicySigningSupported() && sdkContext.getSDKSecurePreferences().getBoolean("policy_signing_enabled", false);
    }

    public static void clearCertificate() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        SharedPreferences.Editor editor = securePreferences.edit();

        editor.putString("policy_signing_certificate", "");
        editor.putInt("policy_signing_cert_chain_length", 0);
        editor.putString("policy_signing_cert_chain", "");
        editor.putString("policy_signing_cert_type", "");
        editor.putString("policy_signing_cert_encoding", "");
        editor.commit();
    }

    /**
     * Returns the decoded primary certificate only when one is stored and its encoding is recorded
     * as Base64, ignoring case; otherwise null, which makes verification fail.
     */
    private static byte[] loadCertificate() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();

        String base64EncodedCert = securePreferences.getString("policy_signing_certificate", "");

        if(base64EncodedCert != null && !base64EncodedCert.equalsIgnoreCase("")){
            String certEncoding = securePreferences.getString("policy_signing_cert_encoding", "");
            if(certEncoding.equalsIgnoreCase("Base64")){
                return Base64.decode(base64EncodedCert, 0);
            }
        }
        return null;
    }

}
