/*
 * Decides which clipboard mode the SDK uses and builds the content URI of each app's private
 * clipboard table. A mode stored in secure preferences takes priority. When none is stored, the
 * mode is derived from data loss prevention settings. While the SDK context is idle, the global
 * mode is always returned.
 */
package com.lanrilor.clipboard;

import android.net.Uri;

import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;

public class ClipBoardUtility {
    public static final String CLIPBOARD_MODE = "clipboardMode";
    public static final int GLOBAL_CLIPBOARD_MODE = 1;
    public static final int LANRILOR_CLIPBOARD_MODE = 2;

    public static Uri getClipUri(String appPackage) {
        return Uri.parse("content://" + appPackage + ".securepreferences").buildUpon().appendPath("clipboardTable").build();
    }

    public static void setClipboardMode(int mode) {
        // A stored non-zero mode takes priority over the configuration in getClipboardMode.
        SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putInt(CLIPBOARD_MODE, mode).apply();
    }

    public static int getClipboardMode() {
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE) {
            final SDKSecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            // A value of 0 means no mode has been stored.
            int clipMode = securePreferences.getInt(CLIPBOARD_MODE, 0);
            if (clipMode != 0) {
                clipMode = securePreferences.getInt(CLIPBOARD_MODE, GLOBAL_CLIPBOARD_MODE);
            } else {
                SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();
                boolean enableDataLossPrevention = sdkConfiguration.getBooleanValue("DataLossPreventionV2", "EnableDataLossPrevention");
                boolean enableCopyPaste = sdkConfiguration.getBooleanValue("DataLossPreventionV2", "EnableCopyPaste");

                // Only data loss prevention on with copy/paste off selects the private mode. The
                // pair true/false gives 2, and every other pair gives 1.
                clipMode = (enableDataLossPrevention && !enableCopyPaste) ? LANRILOR_CLIPBOARD_MODE : GLOBAL_CLIPBOARD_MODE;
            }
            return clipMode;
        } else {
            return GLOBAL_CLIPBOARD_MODE;
        }
    }
}
