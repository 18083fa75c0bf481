package com.lanrilor.natives;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * STAND-IN for the maker's native device library behind LanriLorDevice, which cannot be had.
 * Robolectric loads it as a shadow (see robolectric.properties). The seeds and values that the
 * library holds are derived here from the name asked for (and the app, where a context is
 * given), so they are stable per app and differ by name. The device state is read as clean: the
 * host has no root traces to look for. The app allow-list and the file-signature check are not
 * shadowed, so they never pass.
 */
@Implements(LanriLorDevice.class)
public class ShadowLanriLorDevice {

    private static String hex(String text, int digits) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : hash) {
                out.append(String.format("%02x", b));
            }
            return out.substring(0, digits);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String getSeedValue(String appId) {
        return hex("seed:" + appId, 32);
    }

    @Implementation
    protected static String getSeedValueV2(Context context, String appId) {
        return hex("seed2:" + context.getPackageName() + ":" + appId, 32);
    }

    @Implementation
    protected static String getDeviceSalt(String appId) {
        return hex("salt:" + appId, 16);
    }

    @Implementation
    protected static String getRandomValueNative(Context context, String appId) {
        return hex("random:" + context.getPackageName() + ":" + appId, 32);
    }

    @Implementation
    protected static int start(Context context) {
        return 0;
    }

    @Implementation
    protected static String getString(Context context, String appId) {
        return hex("value:" + context.getPackageName() + ":" + appId, 64);
    }

    /**
     * A password and a comma-separated byte salt.
     */
    @Implementation
    protected static String[] getValues(String appId) {
        String bytes = hex("values:" + appId, 16);
        StringBuilder salt = new StringBuilder();
        for (int i = 0; i < bytes.length(); i += 2) {
            salt.append(i == 0 ? "" : ",").append("0x").append(bytes, i, i + 2);
        }
        return new String[]{hex("password:" + appId, 32), salt.toString()};
    }

    @Implementation
    protected static String[] getValues2(Context context, String appId) {
        return new String[]{hex("values2:" + context.getPackageName() + ":" + appId, 32)};
    }

    @Implementation
    protected static int[] getDeviceState() {
        return new int[0];
    }
}
