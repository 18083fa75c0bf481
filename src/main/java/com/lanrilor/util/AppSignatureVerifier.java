package com.lanrilor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

/**
 * Utility class for checking app signatures and certificates.
 */
public final class AppSignatureVerifier {
    /**
     * Parses X.509 encoded public key.
     *
     * @param data Data received (X.509 certificates).
     * @return PublicKey.
     */
    public static PublicKey parsePublicKey(byte[] data) {
        PublicKey mRet = null;
        if (data != null) {
            try {
                ByteArrayInputStream bIn = new ByteArrayInputStream(data);
                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X509");
                Certificate cert = certFactory.generateCertificate(bIn);
                mRet = cert.getPublicKey();
            } catch (Exception e) {
                Log.d("LanriLorSDK", "AppPermissionUtility Certificate converting public key issue " + e.toString(), e);
            }
        }
        return mRet;
    }

    /**
     * Checks whether the signing key (of certificate) of given applications is equal to any of given key.
     *
     * @param pkgName Package name of the Application
     * @param context Context of the application
     * @param appKeys base64 encoded certificates
     * @return Returns true if it is equal.
     * "true" if calling application is the correct one;
     * "false" if it could not be tested or is incorrect.
     */

    public static boolean verifyAppSignature(String pkgName, Context context, String[] appKeys) {
        // A missing package, unreadable signature or unparsable certificate gives a null key, and
        // the method then returns false.
        PublicKey key = parsePublicKey (getSignatureBytes(pkgName, context.getPackageManager()));

        if (key != null) {
            for (String appKeyInfoStr : appKeys) {
                // Flag 0 is Base64.DEFAULT. Entries that fail to parse are skipped, while an
                // invalid base64 string throws out of this method.
                byte[] appKeyInfo = Base64.decode(appKeyInfoStr, 0);
                PublicKey appKey = parsePublicKey(appKeyInfo);

                if (appKey != null && Arrays.equals(appKey.getEncoded(), key.getEncoded())) {
                    Log.d("LanriLorSDK", "AppPermissionUtility appKey match");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the encoded first signature attached to a given app.
     *
     * @param pkgName Package name of application
     * @param pm PackageManager instance
     * @return Signature bytes of said application, or null if they could not be read
     */
    public static byte[] getSignatureBytes(String pkgName, PackageManager pm) {
        byte[] signatureBytes = null;
        try {
            if ((pkgName != null) && (pkgName.length() != 0) && (pm != null)) {
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                // Only the first signature is used, and any exception (unknown package included)
                // gives null.
                signatureBytes = packageInfo.signatures [0].toByteArray();
            }
        } catch (Exception e) {
            Log.d("LanriLorSDK", "AppPermissionUtility Certificate info extraction issue " + e.toString(), e);
        }

        return signatureBytes;
    }
}
