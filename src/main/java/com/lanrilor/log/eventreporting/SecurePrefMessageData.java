/*
 * Supplies the upload host and the HMAC header, read from the SDK's secure preferences on every
 * call, plus the app package name and the device UID.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.SDKContextManager;

public class SecurePrefMessageData implements LogSendMessageData {

    private Context context;

    public SecurePrefMessageData(final Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getStorage() {
        return SDKContextManager.getSDKContext().getSDKSecurePreferences();
    }

    @Override
    public HMACHeader getHmacHeader() {
        // A missing stored token or host is read as an empty string.
        return new HMACHeader(
                getStorage().getString("hmacToken", ""),
                context.getPackageName(),
                LanriLorDevice.getAwDeviceUid(context));
    }

    @Override
    public String getServerUrl() {
        return getStorage().getString("host", "");
    }
}
