package com.lanrilor.safetynet;

import android.util.Base64;

import com.lanrilor.util.Logger;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SafetyNet returns a JSON Web Signature (JWS).
 * Typically, the string is formatted in three parts, each part encoded
 * in base64: header, payload, signature. The header and payload are JSON strings.
 * The signature is computed over the string contatenation of the encoded header,
 * a '.' character, and the encoded payload.
 */
public class JwsResponse {
    private final JwsHeader header;
    private final JwsPayload payload;
    private final byte[] signature;
    private final byte[] signedData;

    private JwsResponse(JwsHeader header, JwsPayload payload, byte[] signature, byte[] signedData) {
        this.header = header;
        this.payload = payload;
        this.signature = signature;
        this.signedData = signedData;
    }


    /**
     * Receives the JSON Web Signature returned by the Safety Net
     * @param jsonWebSignature the JWS string of the attestation response
     * @return the parsed response, or null if it cannot be parsed
     */
    public static JwsResponse parse(String jsonWebSignature) {
        JwsHeader header;
        JwsPayload payload;
        byte[] signedData;
        byte[] signature;

        // Exactly two dots are required (header.payload.signature). For "a.b.c", sepPos1=1 and
        // sepPos2=3, and the third search returns -1. "a.b" leaves sepPos2 at -1 and "a.b.c.d"
        // finds a third dot, so both return null.
        int sepPos1 = jsonWebSignature.indexOf('.');
        int sepPos2 = jsonWebSignature.indexOf('.', sepPos1 + 1);
        int sepPos3 = jsonWebSignature.indexOf('.', sepPos2 + 1);
        if (sepPos1 == -1 || sepPos2 == -1 || sepPos3 != -1) {  //should be two separators in the JWS
            return null;
        } else {
            // All three segments are base64url with no padding and no line breaks; these flags
            // must match that form or the decoded bytes are wrong.
            byte[] encodedHeader = Base64.decode(jsonWebSignature.substring(0, sepPos1), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            byte[] encodedPayload = Base64.decode(jsonWebSignature.substring(sepPos1 + 1, sepPos2),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);;
            signature = Base64.decode(jsonWebSignature.substring(sepPos2 + 1),
                            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            // The signed bytes are the still-encoded header and payload joined by the first dot,
            // taken from the original string rather than the decoded JSON, because that exact text
            // is what the signature covers.
            signedData = StringUtils.getBytesUtf8(jsonWebSignature.substring(0, sepPos2));
            header = JwsHeader.parse(new String(encodedHeader));

            // A header without "alg" or "x5c" parses to null, which rejects the whole response
            // before the payload is decoded.
            if (header == null) {
                return null;
            } else {
                payload = JwsPayload.parse(new String(encodedPayload));

                // The payload is rejected only for malformed JSON or a present field of the wrong
                // type; absent fields keep their defaults.
                if (payload == null) {
                    return null;
                }

                JwsResponse jwsResponse = new JwsResponse(header, payload, signature, signedData);
                return jwsResponse;
            }
        }
    }


    /**
     * Uses the platform default factory initialized with a null KeyStore, so the system CA store
     * is used. The first X509TrustManager is returned, or null if the factory fails or none is
     * found.
     */
    private static X509TrustManager getDefaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager)trustManager;
                    break;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {

        }
        return x509TrustManager;
    }


    /**
     * header represent the scheme the information in the payload segment was sign with, as well as the algorithm used for signing.
     * @return the JWS header
     */
    public final JwsHeader getHeader() {
        return header;
    }


    /**
     * Verifies the certificate given within the Json Web Signature
     * @param x509TrustManager trust manager used to validate the certificate chain
     * @return the leaf certificate if the chain and the signature are valid, otherwise null
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     */
    public final X509Certificate verifyCertificate(X509TrustManager x509TrustManager) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        // Only "RS256" with a non-empty x5c chain is checked; any other alg, or an empty chain,
        // returns null without touching the signature.
        List<String> x5cArray = getHeader().getCertificateChain();
        if (x5cArray != null && !x5cArray.isEmpty() && "RS256".equals(getHeader().getAlg())) {
            return SafetyNetUtils.verifyCertificateChain(Signature.getInstance("SHA256withRSA"), x509TrustManager, x5cArray, getSignature(), getSignedData());
        }
        return null;
    }


    /**
     * Validates the payload of Json Web Signature Response
     * @param requestNonce
     * @param requestTimestampMs
     * @param requestPackageName
     * @param requestApkCertificateDigestSha256
     * @param requestApkDigestSha256
     * @return true if the payload matches the request
     */
    public boolean validatePayload(byte[] requestNonce, long requestTimestampMs, String requestPackageName, String[] requestApkCertificateDigestSha256, String requestApkDigestSha256) {

        // check that the nonce of the request is the same as the request sent to google play services.
        JwsPayload payload = getPayload();

        //Checks that there is no error within the payload
        if (payload.hasError()) {
            Logger.e("SafetyNetApi response payload contains error: field");
            return false;
        }

        else if (!Base64.encodeToString(requestNonce, Base64.NO_WRAP).equals(payload.getNonce())) {
            Logger.e("Mismatch in nonce of SafetyNetApi response and request");
            return false;
        }

        else if (!requestPackageName.equals(payload.getPackageName())) {
            Logger.e("Mismatch in package name for SafetyNetApi response and request");
            return false;
        }

        else if (!Arrays.equals(requestApkCertificateDigestSha256, payload.getApkCertificateDigests())) {
            Logger.e("Mismatch in apk certificate digest for SafetyNetApi response and request");
            return false;
        }

        else if (!requestApkDigestSha256.equals(payload.getApkDigest())) {
            Logger.e("Mismatch in apk digest for SafetyNetApi response and request");
            return false;
        }

        else {
            return true;
        }
    }


    /**
     * The payload consists of various nonces from the request, mainly intended to prevent replay attacks.
     * @return the JWS payload
     */
    public final JwsPayload getPayload() {
        return payload;
    }

    public final byte[] getSignature() {
        return signature;
    }

    public final byte[] getSignedData() {
        return signedData;
    }


    /**
     * Method that unwraps the three parts of the returned Json Web Signature and returns the Verified Certificate
     * @return X509Certificate or null
     */
    public final X509Certificate getVerifiedCertificate() {
        // An untrusted chain, a wrong alg, a bad signature and a GeneralSecurityException all end
        // as null, so callers cannot tell these cases apart.
        X509TrustManager x509TrustManager = getDefaultTrustManager();
        X509Certificate x509Certificate = null;

        if (x509TrustManager != null) {
            try {
                x509Certificate = verifyCertificate(x509TrustManager);
            } catch (GeneralSecurityException e) {
                Logger.e("Exception while verifying the signature of JWS");
            }
        }

        return x509Certificate;
    }

    public boolean isCtsProfileMatch() {
        return getPayload().isCtsProfileMatch();
    }

    /**
     * Fields missing from the JSON keep Java defaults: null strings and array, 0 timestamp, false
     * flags. A payload without "ctsProfileMatch" therefore counts as failing CTS.
     */
    private static class JwsPayload {
        private String nonce;
        private long timestampMs;
        private String apkPackageName;
        private String[] apkCertificateDigests;
        private String apkDigest;
        private boolean ctsProfileMatch;
        private boolean hasError;


        public static JwsPayload parse(String jsonPayload) {
            JwsPayload payload = new JwsPayload();
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(jsonPayload);

                if (jsonObject.has("nonce")) {
                    payload.nonce = jsonObject.getString("nonce");
                }

                if (jsonObject.has("timestampMs")) {
                    payload.timestampMs = jsonObject.getLong("timestampMs");
                }

                if (jsonObject.has("apkPackageName")) {
                    payload.apkPackageName = jsonObject.getString("apkPackageName");
                }

                if (jsonObject.has("apkCertificateDigestSha256")) {
                    JSONArray jsonCertArray = jsonObject.getJSONArray("apkCertificateDigestSha256");
                    String[] certArray = new String[jsonCertArray.length()];

                    for (int i = 0; i < jsonCertArray.length(); i++) {
                        certArray[i] = jsonCertArray.getString(i);
                    }

                    payload.apkCertificateDigests = certArray;
                }

                if (jsonObject.has("apkDigestSha256")) {
                    payload.apkDigest = jsonObject.getString("apkDigestSha256");
                }

                if (jsonObject.has("ctsProfileMatch")) {
                    payload.ctsProfileMatch = jsonObject.getBoolean("ctsProfileMatch");
                }

                // Only the presence of "error" is recorded; its value is never read.
                if (jsonObject.has("error")) {
                    payload.hasError = true;
                }

            } catch (JSONException e) {
                Logger.e("Exception while parsing the payload of Json Web Signature");
                payload = null;
            }

            return payload;
        }

        public final String getNonce() {
            return nonce;
        }

        public final String getPackageName() {
            return apkPackageName;
        }

        public final String[] getApkCertificateDigests() {
            return apkCertificateDigests;
        }

        public final String getApkDigest() {
            return apkDigest;
        }

        public final boolean isCtsProfileMatch() {
            return ctsProfileMatch;
        }

        public final boolean hasError() {
            return hasError;
        }
    }

    /**
     * Both "alg" and "x5c" are required: getString and getJSONArray throw JSONException when a key
     * is absent, and the header becomes null.
     */
    private static class JwsHeader {
        private String alg;
        private List<String> certificateChain;

        public static JwsHeader parse(String jsonHeader) {
            JwsHeader jwsHeader = new JwsHeader();
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(jsonHeader);
                jwsHeader.alg = jsonObject.getString("alg");

                JSONArray jsonCertArray = jsonObject.getJSONArray("x5c");
                List<String> certArray = new ArrayList<>(jsonCertArray.length());

                for (int i = 0; i < jsonCertArray.length(); i++) {
                    // List order is kept, and the first entry is later treated as the leaf
                    // certificate.
                    certArray.add(jsonCertArray.getString(i).toString());
                }

                jwsHeader.certificateChain = certArray;
            } catch (JSONException e) {
                Logger.e("Exception while parsing the mHeader of Json Web Signature");
                jwsHeader = null;
            }

            return jwsHeader;
        }

        public final String getAlg() {
            return alg;
        }

        public final List<String> getCertificateChain() {
            return certificateChain;
        }
    }
}
