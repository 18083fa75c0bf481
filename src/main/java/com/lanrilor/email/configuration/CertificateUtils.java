package com.lanrilor.email.configuration;

import android.text.TextUtils;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.email.AppConfig;
import com.lanrilor.email.Email;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.EmailProfile;

/**
 * Reads the sync modes and certificates of a configuration profile and stores the profile.
 */
public final class CertificateUtils {

    /** Ordinal of the calendar syncing mode of the profile applied last. */
    public static int currentCalendarMode;

    /** Ordinal of the contacts syncing mode of the profile applied last. */
    public static int currentContactsMode;

    private CertificateUtils() {
    }

    public static boolean toBoolean(int flag) {
        return flag == 1;
    }

    /**
     * Synced calendars go to the app's own calendar (LANRILOR) when the calendar app is enabled,
     * else to the device's (NATIVE); NONE when the calendar is not synced.
     */
    public static LanriLorEmailEnums.SyncingMode getCalendarSyncingMode(EmailContainerConfiguration configuration) {
        return getSyncingMode(configuration.mSyncCalendar, configuration.mEnableCalendarApp);
    }

    /**
     * The same rule for the contacts and the contacts app.
     */
    public static LanriLorEmailEnums.SyncingMode getContactsSyncingMode(EmailContainerConfiguration configuration) {
        return getSyncingMode(configuration.mSyncContacts, configuration.mEnableContactApp);
    }

    private static LanriLorEmailEnums.SyncingMode getSyncingMode(int sync, int appEnabled) {
        if (!toBoolean(sync)) {
            return LanriLorEmailEnums.SyncingMode.NONE;
        }
        return toBoolean(appEnabled) ? LanriLorEmailEnums.SyncingMode.LANRILOR : LanriLorEmailEnums.SyncingMode.NATIVE;
    }

    /**
     * Stores the profile of the account's configuration: its settings as the latest EmailProfile
     * and the configuration itself, which the next setup compares against.
     */
    public static void saveProfileData(EmailContainerConfiguration configuration, long accountId) {
        new EmailProfile(configuration.toJsonString()).save(Email.getAppContext());
        saveCredentials(configuration);
    }

    /**
     * Stores the configuration with its credentials.
     */
    public static void saveCredentials(EmailContainerConfiguration configuration) {
        AppConfig.getInstance().setStoredConfiguration(configuration.getAsString());
    }

    /**
     * A certificate is usable when it has a thumbprint and data.
     */
    public static boolean isValid(CertificateDefinition certificate) {
        return certificate != null && !TextUtils.isEmpty(certificate.getThumbprint())
                && certificate.getCertificateData() != null && certificate.getCertificateData().length > 0;
    }
}
