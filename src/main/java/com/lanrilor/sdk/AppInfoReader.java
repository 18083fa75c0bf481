package com.lanrilor.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrilor.util.Logger;

/**
 * Reads flags from the application's manifest meta-data; static-only helper.
 */
public final class AppInfoReader {

    private static final String TAG = "AppInfoReader";

    // Manifest values
    public static final String MIXPANEL_ENABLE = "mixpanel";
    public static final String POLICY_SIGNING_ENABLE = "policySigning";
    public static final String COMMON_IDENTITY_ENABLE = "commonIdentity";
    public static final String CERT_PINNING_ENABLE = "certPinning";
    public static final String CERT_PINNING_HARD_FAILURE = "certPinningHardFailure";

    private AppInfoReader() {

    }

    /**
     * Reads the application's meta data from the manifest.
     * see android java doc for PackageManager.getApplicationInfo()
     * @param context the context whose package is read
     * @return application meta data bundle, or an empty bundle if none is available.
     */
    public static Bundle getAppMetaData(Context context) {
        Bundle metaData = null;
        try {
            // Looks up the running app's own package, so NameNotFoundException is only logged.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                                            PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "error while getting app meta data");
        }

        if (metaData == null) {
            // Callers never receive null: a missing or unreadable metadata block yields the shared
            // empty bundle, which must not be modified.
            metaData = Bundle.EMPTY;
        }

        return metaData;
    }

}
