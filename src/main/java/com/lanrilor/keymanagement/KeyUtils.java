/*
 * Derives device identifiers and checks a supplied 32-byte key against the master key held by
 * OpenSslCryptoManager. Both identifier methods join a random value kept in the default
 * SharedPreferences with a device salt, pass the result through formatDeviceUid, and return "" on
 * any exception. getEncodedKey and verifyKey share one static field that records whether OpenSSL
 * has been set up. They compare keys as NO_WRAP Base64 strings.
 */
package com.lanrilor.keymanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.util.Logger;

public class KeyUtils {
    /**
     * Set on the first successful initOpenSsl call; later calls see it non-null and skip
     * initialization.
     */
    private static OpenSslCryptoManager opensslInstance = null;

    /**
     * The token read from preferences is reused on later calls, so the id stays stable as long as
     * that preference survives.
     */
    public static String generateDeviceKeyId(Context context) {
        try {
            String deviceUid;
            String gcmToken = getGcmToken(context);
            if (TextUtils.isEmpty(gcmToken)) {
                // A random uid replaces a missing token and is saved, so the next call feeds the
                // same input into the native derivation.
                gcmToken = LanriLorDevice.getAwRandomUid();
                saveGcmToken(context, gcmToken);
            }
            deviceUid = LanriLorDevice.getRandomValueNative(context, gcmToken);
            // The salt comes from the V2 seed; it is appended to the native value before
            // formatting.
            deviceUid = LanriLorDevice.formatDeviceUid(new StringBuilder().append(deviceUid).append(LanriLorDevice.getDeviceSalt(LanriLorDevice.getSeedValueV2(context, OpenSSLWrapper.getAWSeedV2Key()))).toString());
            return deviceUid;
        } catch (Exception e) {
            // Callers get "" rather than an exception, so an empty result means the id could not
            // be built.
            Logger.e("AWKeyUtils", "error while getting id");
            return "";
        }
    }

    /**
     * Same shape as generateDeviceKeyId, but it uses its own preference entry and salts with
     * getAwDeviceUid instead of the V2 seed.
     */
    public static String getOrCreateDeviceUid(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String rid = prefs.getString("RID851834", "");

            if (rid == null || rid.length() == 0) {
                SharedPreferences.Editor editor = prefs.edit();
                rid = LanriLorDevice.getAwRandomUid();
                editor.putString("RID851834", rid);

                // commit() writes synchronously, so the new value is stored before the uid that
                // depends on it is returned.
                editor.commit();
            }

            return LanriLorDevice.formatDeviceUid(new StringBuilder().append(rid).append(LanriLorDevice.getDeviceSalt(LanriLorDevice.getAwDeviceUid(context))).toString());
        } catch(Exception e) {
            return "";
        }
    }

    @SuppressLint("CommitPrefEdits")
    private static void saveGcmToken(Context context, String gcmToken) {
        // Empty tokens are never written, which leaves the stored value unchanged.
        if (!TextUtils.isEmpty(gcmToken)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("awsdk-gcmToken", gcmToken).commit();
        }
    }

    private static String getGcmToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("awsdk-gcmToken", "");
    }

    public static String getEncodedKey(Context context) {
        initOpenSsl(context);
        OpenSslCryptoManager keyManager = OpenSslCryptoManager.getInstance();
        // A missing key yields "" rather than null, so equality checks in verifyKey never see
        // null.
        byte[] key = keyManager.getMasterKey(null, context);
        return key != null ? Base64.encodeToString(key, Base64.NO_WRAP) : "";
    }
    
    private static void initOpenSsl(Context context) {
        if (opensslInstance == null) {
            try {
                OpenSslCryptoManager.initialize(context);
                opensslInstance = OpenSslCryptoManager.getInstance();
            }
            catch (OpenSSLLoadException e) {
                // The checked load failure is rethrown unchecked, so it reaches callers of
                // getEncodedKey and verifyKey.
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean verifyKey(byte[] embeddedKey, Context context) {
        Preconditions.requireNonNull(embeddedKey);
        // A key of any other length, for example 31 bytes, returns false before OpenSSL is
        // touched.
        if(embeddedKey.length != 32) {
            return false;
        }
        initOpenSsl(context);
        // When the stored flag is set and the keys match, the method returns true at once. On a
        // mismatch the flag is cleared and the key falls through to handleAppUpgrade, which also
        // handles the flag-unset case.
        if (OpenSslCryptoManager.getInstance().getStoredFlag(context)) {
            if (getEncodedKey(context).equals(Base64.encodeToString(embeddedKey, Base64.NO_WRAP))) {
                return true;
            } else {
                OpenSslCryptoManager.getInstance().storeBooleanPreference(context, false);
            }
        }
        return OpenSslCryptoManager.getInstance().handleAppUpgrade(embeddedKey, null, context);
    }
}
