package com.lanrilor.safetynet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class SafetyNetUtils {

    /**
     * Verifies the certificate chain given in the Json Web signature along with the signature.
     * @param signature
     * @param x509TrustManager
     * @param certificateChain
     * @param signatureBytes
     * @param signedBytes
     * @return the leaf certificate if the chain is trusted and the signature is valid, otherwise null
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public static X509Certificate verifyCertificateChain(Signature signature, X509TrustManager x509TrustManager, List<String> certificateChain, byte[] signatureBytes, byte[] signedBytes) throws InvalidKeyException, SignatureException {
        CertificateFactory certificateFactory;

        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            return null;
        }

        // i fills the array in list order, so certChain[0] is always the first x5c entry.
        X509Certificate[] certChain = new X509Certificate[certificateChain.size()];
        int i = 0;
        Iterator iter = certificateChain.iterator();


        //Generate Certificate chain
        while(true) {
            Certificate certificate;
            if (!iter.hasNext()) {
                //Validate Certificate Chain
                try {
                    x509TrustManager.checkServerTrusted(certChain, "RSA");
                } catch (CertificateException e) {
                    return null;
                }

                certificate = certChain[0];

                //Verify signature with the X509 Certificate
                return verifySignature(signature, certificate.getPublicKey(), signatureBytes, signedBytes)?certChain[0]:null;
            }

            String certBase64 = (String)iter.next();
            // x5c entries are standard Base64, not the URL-safe form used by the JWS segments.
            byte[] certBytes = Base64.decode(certBase64, Base64.NO_WRAP);
            ByteArrayInputStream certBuffer = new ByteArrayInputStream(certBytes);


            try {
                certificate = certificateFactory.generateCertificate(certBuffer);
            } catch (CertificateException e) {
                return null;
            }

            if (!(certificate instanceof X509Certificate)) {
                return null;
            }

            certChain[i] = (X509Certificate) certificate;

            ++i;

        }
    }

    public static boolean verifySignature(Signature signature, PublicKey publicKey, byte[] signatureBytes, byte[] signedBytes) throws InvalidKeyException, SignatureException {
        // initVerify resets the Signature object, so one instance can be reused; update must come
        // before verify.
        signature.initVerify(publicKey);
        signature.update(signedBytes);
        return signature.verify(signatureBytes);
    }


    /**
     * Uses the OpenSslCryptoManager to generate a random byte array of 32 bytes
     * @return byte array
     */
    public static byte[] generateNonce() {
        // 32 random bytes become a 44-character string once encoded with Base64 NO_WRAP (4 *
        // ceil(32/3) = 44).
        return OpenSslCryptoManager.getInstance().generateRandomBytes(32, null);
    }

    /**
     * Closes the given stream in every case and returns a 32-byte digest.
     */
    private static byte[] computeSha256(InputStream inputStream) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("SHA-256");

        try {
            DigestInputStream in = new DigestInputStream(inputStream, messageDigest);
            byte[] buffer = new byte[2048];
            // The read data is discarded; DigestInputStream updates the digest on each read, so
            // the stream must be read to the end.
            while (in.read(buffer) != -1){}
            in.close();
        } finally {
            inputStream.close();
        }

        return messageDigest.digest();
    }

    /**
     * Returns a list of SHA-256 digest of the current application's APK's certificates.
     * Each certificate is generated by signing the APK via key tool utility.
     * @param context current application context
     * @return list of SHA-256 digest or null
     */
    public static String[] getApkCertificateDigests(Context context) {
        // Returns one digest per signing certificate, in PackageManager order, or null when there
        // are no signatures or the lookup fails.
        PackageInfo info;
        String[] digests = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (info.signatures != null && info.signatures.length > 0) {
                digests = new String[info.signatures.length];

                for (int i = 0; i < info.signatures.length; i++) {
                    byte[] cert = info.signatures[i].toByteArray();
                    InputStream input = new ByteArrayInputStream(cert);
                    byte[] sha256sum = computeSha256(input);
                    // Each 32-byte digest becomes 44 Base64 characters without line breaks, the
                    // same form validatePayload compares against.
                    digests[i] = Base64.encodeToString(sha256sum, Base64.NO_WRAP);
                }
            }


        } catch (Exception e) {
            Logger.e("Exception while generating the apk certificate digest");
        }

        return digests;
    }

    /**
     * Computes SHA-256 digest of the code of the APK of the current application context
     * @param context current application context
     * @return SHA-256 digest or null
     */
    public static String getApkDigest(Context context) {
        // Hashes the whole installed APK file; any failure is logged and returns null.
        String apkPath = context.getPackageCodePath();
        String digests = null;
        try {
            FileInputStream file = new FileInputStream(apkPath);
            byte[] sha256sum = computeSha256(file);
            digests = Base64.encodeToString(sha256sum, Base64.NO_WRAP);

        } catch (Exception e) {
            Logger.e("Exception while generating the apk digest");
        }

        return digests;

    }
}
