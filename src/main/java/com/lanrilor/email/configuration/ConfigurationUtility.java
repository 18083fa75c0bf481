/*
 * Applies a container configuration to the app. applyConfiguration first hands the configuration's
 * a() result to ConfigurationManager. When aj is 1, it imports the certificate definitions ak and
 * al as PKCS12 entries, records their aliases through SettingsHelper and marks al's entry trusted.
 * It then saves an EmailProfile, refreshes OverrideSettings and ProfileSettings, stores the
 * timestamp and sends a local policy-changed broadcast. The two update*SyncMode methods pick a
 * SyncingMode from two flags and enable one of two sync adapter services, for calendar or
 * contacts.
 */
package com.lanrilor.email.configuration;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.email.ConfigurationManager;
import com.lanrilor.email.Email;
import com.lanrilor.email.crypto.CertificateManager;
import com.lanrilor.email.crypto.CertificateManager.CertType;
import com.lanrilor.email.smime.SMIMESignerCertVerifier;
import com.lanrilor.email.smime.storage.EncryptionCertDao;
import com.lanrilor.email.smime.storage.EncryptionCertDaoFactory;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.email.utility.LanriLorEmailEnums.SyncingMode;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.OverrideSettings;
import com.lanrilor.exchange.AWCalendarSyncAdapterService;
import com.lanrilor.exchange.AWContactsSyncAdapterService;
import com.lanrilor.exchange.CalendarSyncAdapterService;
import com.lanrilor.exchange.ContactsSyncAdapterService;
import com.lanrilor.util.Logger;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class ConfigurationUtility {
    private static final String TAG = ConfigurationUtility.class.getSimpleName();
    public static int syncCount = 0;
    public static int syncStatus = 0;

    /**
     * Native mode needs native sync allowed and charged sync off; any other combination leaves the
     * LanriLor adapter enabled, even when the mode stays NONE.
     */
    public static SyncingMode updateCalendarSyncMode(EmailContainerConfiguration configuration) {
        // Each flag counts only when it equals 1. t=1 with X=0 gives NATIVE; X=1 gives LANRILOR
        // whatever t is; t=0 with X=0 stays NONE. The three ifs are mutually exclusive, so their
        // order does not matter.
        SyncingMode syncingMode = SyncingMode.NONE;
        boolean isLanriLorChargedDataSyncEnabled = configuration.X == 1;
        boolean isNativeSyncAllowed = configuration.t == 1;
        Context context = Email.b();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Both names use this app's own package, so only its own calendar sync services are
        // switched.
        ComponentName AwcomponentName = new ComponentName(packageName, AWCalendarSyncAdapterService.class.getName());
        ComponentName NativecomponentName = new ComponentName(packageName, CalendarSyncAdapterService.class.getName());
        if (isNativeSyncAllowed && !isLanriLorChargedDataSyncEnabled) {
            syncingMode = SyncingMode.NATIVE;
            Log.d("LanriLorEmail", "Syncing Mode is Native ");
        }
        if (isNativeSyncAllowed && isLanriLorChargedDataSyncEnabled) {
            syncingMode = SyncingMode.LANRILOR;
            Log.d("LanriLorEmail", "Syncing Mode is LanriLor ");
        }
        if (!isNativeSyncAllowed && isLanriLorChargedDataSyncEnabled) {
            syncingMode = SyncingMode.LANRILOR;
            Log.d("LanriLorEmail", "Syncing Mode is LanriLor ");
        }
        // state 2 disables and 1 enables the component; flag 1 keeps the app running
        if (syncingMode.equals(SyncingMode.NATIVE)) {
            packageManager.setComponentEnabledSetting(AwcomponentName, 2, 1);
            packageManager.setComponentEnabledSetting(NativecomponentName, 1, 1);
        } else {
            packageManager.setComponentEnabledSetting(NativecomponentName, 2, 1);
            packageManager.setComponentEnabledSetting(AwcomponentName, 1, 1);
        }
        return syncingMode;
    }

    public static void resetSyncMode() {
        ConfigurationManager configManager = ConfigurationManager.a();
        if (configManager.n() != 3) {
            configManager.c(0);
        }
    }

    /**
     * Order matters here. ak is handled before al because a missing al may be filled from ak, and
     * the broadcast is sent last, after every update above has run. No certificate step runs
     * unless aj equals 1.
     */
    public static void applyConfiguration(EmailContainerConfiguration emailContainerConfiguration, long timeStamp) {
        ConfigurationManager.a().b(emailContainerConfiguration.a());
        SettingsHelper settingsHelper = new SettingsHelper(Email.b(), 1);
        if (1 == emailContainerConfiguration.aj) {
            if (emailContainerConfiguration.ak != null && isValidCertificate(emailContainerConfiguration.ak)) {
                String encryptionCertAlias = emailContainerConfiguration.ak.f();
                // storeSmimeCertificate validates again and then imports. If the import fails, the
                // whole ak branch is skipped, so no alias is recorded and al cannot be filled from
                // ak.
                if (storeSmimeCertificate(emailContainerConfiguration.ak)) {
                    String EmailAddress = emailContainerConfiguration.b;
                    X509Certificate encryptionCert = Email.f().b(encryptionCertAlias);
                    if (encryptionCert == null) {
                        Logger.d("Cannot find user's encryption cert in cert manager");
                    } else {
                        EncryptionCertDao encryptionCertDao = EncryptionCertDaoFactory.a();
                        if (encryptionCertDao == null) {
                            Logger.d("Cannot get encryption cert DAO");
                        } else {
                            try {
                                // getEncoded yields the DER bytes of the certificate read back
                                // under the alias just imported. An encoding failure is logged and
                                // setup continues.
                                encryptionCertDao.a(EmailAddress, encryptionCert.getEncoded(), true);
                            } catch (CertificateEncodingException e) {
                                Logger.b("Cannot store user's encryption cert in DAO", e);
                            }
                        }
                    }
                    // Reached whenever the import succeeded, even when the lookup or the DAO write
                    // above failed.
                    settingsHelper.e(encryptionCertAlias);
                    // With no al supplied, the same definition is reused for al only if
                    // SMIMESignerCertVerifier.a returns true for the imported certificate. The
                    // block below then imports it a second time.
                    if (emailContainerConfiguration.al == null && SMIMESignerCertVerifier.a(Email.f().b(encryptionCertAlias))) {
                        emailContainerConfiguration.al = emailContainerConfiguration.ak;
                    }
                }
            }
            if (emailContainerConfiguration.al != null && isValidCertificate(emailContainerConfiguration.al)) {
                String signingCertAlias = emailContainerConfiguration.al.f();
                if (storeSmimeCertificate(emailContainerConfiguration.al)) {
                    settingsHelper.d(signingCertAlias);
                    // Marked TRUSTED only after its own import succeeded.
                    Email.f().a(signingCertAlias, CertTrustStatus.TRUSTED);
                }
            }
        }
        // These steps run whether or not any certificate step succeeded.
        new EmailProfile(emailContainerConfiguration.b()).a(Email.b());
        OverrideSettings.a();
        ProfileSettings.a();
        ConfigurationManager.a().a(timeStamp);
        Intent intent = new Intent("com.lanrilor.user.policy.changed");
        // LocalBroadcastManager delivers this intent only within the app's own process.
        LocalBroadcastManager.getInstance(Email.b()).sendBroadcast(intent);
    }

    /**
     * Only exactly 1 counts as enabled; 0, 2 or -1 all return false.
     */
    public static boolean isEnabledFlag(int flag) {
        return flag == 1;
    }

    /**
     * Valid only when the definition is non-null, f() and e() are non-empty, and c() is a
     * non-empty array. For example, an empty c() array fails even with both strings set. These are
     * the three values that storeSmimeCertificate passes to the import.
     */
    public static boolean isValidCertificate(CertificateDefinition certificate) {
        return (certificate == null || TextUtils.isEmpty(certificate.f()) || TextUtils.isEmpty(certificate.e()) || certificate.c() == null || certificate.c().length <= 0) ? false : true;
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Same decision and component switching as updateCalendarSyncMode, with u in place of t and Z
     * in place of X, applied to the contacts sync adapter services.
     */
    public static SyncingMode updateContactsSyncMode(EmailContainerConfiguration configuration) {
        SyncingMode syncingMode = SyncingMode.NONE;
        boolean isLanriLorChargedDataSyncEnabled = configuration.Z == 1;
        boolean isNativeSyncAllowed = configuration.u == 1;
        Context context = Email.b();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        ComponentName AwcomponentName = new ComponentName(packageName, AWContactsSyncAdapterService.class.getName());
        ComponentName NativecomponentName = new ComponentName(packageName, ContactsSyncAdapterService.class.getName());
        if (isNativeSyncAllowed && !isLanriLorChargedDataSyncEnabled) {
            syncingMode = SyncingMode.NATIVE;
            Log.d("LanriLorEmail", "Syncing Mode is Native ");
        }
        if (isNativeSyncAllowed && isLanriLorChargedDataSyncEnabled) {
            syncingMode = SyncingMode.LANRILOR;
            Log.d("LanriLorEmail", "Syncing Mode is LanriLor ");
        }
        if (!isNativeSyncAllowed && isLanriLorChargedDataSyncEnabled) {
            syncingMode = SyncingMode.LANRILOR;
            Log.d("LanriLorEmail", "Syncing Mode is LanriLor ");
        }
        // state 2 disables and 1 enables the component; flag 1 keeps the app running
        if (syncingMode.equals(SyncingMode.NATIVE)) {
            packageManager.setComponentEnabledSetting(AwcomponentName, 2, 1);
            packageManager.setComponentEnabledSetting(NativecomponentName, 1, 1);
        } else {
            packageManager.setComponentEnabledSetting(NativecomponentName, 2, 1);
            packageManager.setComponentEnabledSetting(AwcomponentName, 1, 1);
        }
        return syncingMode;
    }

    /**
     * Returns false without calling the certificate manager when the definition is invalid.
     * Otherwise it returns the manager's PKCS12 import result, passing f(), c() and e() as a char
     * array. Each failure is logged.
     */
    private static boolean storeSmimeCertificate(CertificateDefinition certificateDefinition) {
        CertificateManager certificateManager = Email.f();
        boolean isCertStored = false;
        if (!(certificateDefinition == null || !isValidCertificate(certificateDefinition))) {
            isCertStored = certificateManager.a(certificateDefinition.f(), CertType.PKCS12, certificateDefinition.c(), certificateDefinition.e().toCharArray());
            if (!isCertStored) {
                Logger.d("Couldn't store user's SMIME Certificate");
            }
        } else {
            Logger.d("User's SMIME Certificate is not valid");
        }
        return isCertStored;
    }
}
