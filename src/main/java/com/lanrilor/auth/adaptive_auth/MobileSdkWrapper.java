/*
 * Lazily creates one wrapper that initializes the mobile SDK once with fixed properties and
 * supplies its device information, base64 encoded, for request headers. initialize must succeed
 * before getDeviceInfo returns anything but an empty string. A failed attempt leaves the flag
 * false, so a later call tries again.
 */
package com.lanrilor.auth.adaptive_auth;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.util.Logger;
import com.rsa.mobilesdk.sdk.MobileAPI;

import java.util.Properties;

public class MobileSdkWrapper {

    private static MobileSdkWrapper instance;
    private boolean initialized = false;
    private MobileAPI mobileApi;

    private MobileSdkWrapper() {
    }

    public static MobileSdkWrapper getInstance() {
        // The single instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new MobileSdkWrapper();
        }

        return instance;
    }

    public final void initialize(Activity activity) {
        if (!initialized) {

            Properties prop = new Properties();
            prop.setProperty("Configuration-key", "1");
            prop.setProperty("Timeout-key", "2");
            prop.setProperty("Best-location-age-key", "3");
            prop.setProperty("Max-location-age-key", "2");
            prop.setProperty("Add-timestamp-key", "1");
            prop.setProperty("Max-accuracy-key", "50");
            try {
                mobileApi = MobileAPI.a(activity);
                mobileApi.a(prop);
                // Set only after both SDK calls return, so an exception leaves the wrapper
                // uninitialized and a later initialize retries.
                initialized = true;
            } catch (Exception e) {
                Logger.error("AAAuth: error will initializing mobile SDK", e);
            }
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }


    public final String getDeviceInfo() {
        if (initialized) {
            String deviceInfo = mobileApi.a();
            if (!TextUtils.isEmpty(deviceInfo)) {
                // Anything else returns the empty string, when uninitialized or when the SDK
                // reports no info; the network task sends it as the header value either way.
                return Base64.encodeToString(deviceInfo.getBytes(), Base64.NO_WRAP);
            }
        }
        return "";
    }

}
