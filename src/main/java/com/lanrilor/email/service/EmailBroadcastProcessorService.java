/*
 * Handles the broadcasts that EmailBroadcastReceiver forwards. startWithBroadcast wraps the
 * original broadcast as EXTRA_INTENT inside a service intent with the "broadcast_receiver" action.
 * onHandleUnlockedIntent unwraps it and dispatches on the broadcast's action: boot runs one-time
 * initialization and starts the mail and exchange services, and storage changes stop or start
 * mail. Account changes refresh the services, screen changes may lock the app, and a configuration
 * broadcast saves the SDK email profile. One-time initialization keeps a progress number in
 * MailPreferences so that each step runs once.
 */
package com.lanrilor.email.service;

import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.email.AccountSyncTask;
import com.lanrilor.email.MailPreferences;
import com.lanrilor.email.AlternateServiceChecker;
import com.lanrilor.email.AppConfig;
import com.lanrilor.email.Email;
import com.lanrilor.email.SecurityPolicy;
import com.lanrilor.email.activity.setup.AccountSettings;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.diagnostics.DeviceInfo;
import com.lanrilor.email.login.PasscodePolicy2;
import com.lanrilor.email.sdk.SdkManagerWrapper;
import com.lanrilor.email.sdk.SdkSettings;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.sdk.LanriLorSDKException;

/**
 * EmailBroadcastProcessorService deals with broadcasts forwarded by EmailBroadcastReceiver, e.g. BOOT_COMPLETED.
 *
 */
public class EmailBroadcastProcessorService extends LockSafeIntentService {
    private static final String TAG = EmailBroadcastProcessorService.class.getSimpleName();
    /**
     * Starts the exchange service after boot and whenever the system accounts change.
     */
    private final EmailServiceFactory syncRefresher;

    public EmailBroadcastProcessorService() {
        super(EmailBroadcastProcessorService.class.getName());
        // With redelivery on, an intent whose handling is cut short because the process was killed
        // is delivered again when the service restarts.
        setIntentRedelivery(true);
        syncRefresher = new EmailServiceFactory();
    }

    /**
     * Starts the mail service if the account components report it is needed.
     */
    private void startMailServiceIfEnabled() {
        // The mail service starts only when updating the account components returns true.
        if (Email.updateAccountComponents(this)) {
            MailService.startService(this);
        }
    }

    /**
     * Upgrade every IMAP account so that the delete policy bits of its flags are set
     * to delete on delete.
     *
     * @param context context
     */
    /*package*/ static void upgradeImapFlags(Context context) {
        // Walks every account row. Column 6 is read as the host auth id, column 8 as the flags and
        // column 0 as the account id.
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(AccountLoader.CONTENT_URI, AccountLoader.CONTENT_PROJECTION,
                null, null, null);
        try {
            while (c.moveToNext()) {
                HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, c.getLong(6));
                if ("imap".equals(hostAuth.mProtocol)) {
                    // & binds tighter than |, so the bits in mask 0xc are cleared first and then
                    // bit value 8 is set. Example: flags 5 (0101) & ~12 gives 1, then | 8 gives 9
                    // (1001).
                    int flags = c.getInt(8) & ~0xc | 8;
                    ContentValues flagsUpdate = new ContentValues();
                    flagsUpdate.put("flags", Integer.valueOf(flags));
                    long accountId = c.getLong(0);
                    Uri accountUri = ContentUris.
                            withAppendedId(AccountLoader.CONTENT_URI, accountId);
                    // Each IMAP account is updated through its own URI; accounts using other
                    // protocols are left unchanged.
                    resolver.update(accountUri, flagsUpdate, null, null);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a lookup or an update throws.
            c.close();
        }
    }

    public static void startWithBroadcast(Context context, Intent broadcast) {
        Intent intent = new Intent(context, EmailBroadcastProcessorService.class);
        // onHandleUnlockedIntent checks for this action; it ignores intents without it.
        intent.setAction("broadcast_receiver");
        intent.putExtra(Intent.EXTRA_INTENT, broadcast);
        context.startService(intent);
    }

    private void setComponentEnabled(Class<?> componentClass, boolean enabled) {
        ComponentName c = new ComponentName(this, componentClass.getName());
        // DONT_KILL_APP changes the component state without killing the app's running process.
        getPackageManager().setComponentEnabledSetting(c, enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void initializeOnBoot() {
        // One-time initialization runs first, so the authenticator switch and the IMAP flag
        // upgrade are done before the mail and exchange services start.
        runOneTimeInitialization();
        startMailServiceIfEnabled();
        syncRefresher.startExchangeService(this);
    }

    private void saveSdkEmailProfile(Intent intent) {
        SdkSettings settings = new SdkManagerWrapper(getApplicationContext());
        try {
            // The profile is read from the SDK settings, not from the intent. If the SDK throws,
            // the error is logged and nothing is saved.
            EmailProfile emailProfile = new EmailProfile(settings.getProfileJson());
            emailProfile.save(getApplicationContext());
        } catch (LanriLorSDKException e) {
            Log.e(TAG, "unable to fetch email profile from SDK ", e);
        }
    }

    /**
     * Do initialization that must be done after upgrade
     */
    private void runOneTimeInitialization() {
        // Steps are numbered, and a step runs only when the stored progress is below its number.
        // Example: a stored progress of 1 skips step 1, runs step 2 and saves 2. Progress is saved
        // once, after all pending steps, so an exception partway through leaves the stored value
        // unchanged and the steps run again next time.
        MailPreferences preferences = MailPreferences.getInstance(this);
        int initialProgress = preferences.getOneTimeInitializationProgress();
        int progress = initialProgress;

        if (progress < 1) {
            // 1 - Switch to the alternate authenticator service when required
            Log.i("LanriLorEmail", "Onetime initialization: " + 1);
            progress = 1;
            if (AlternateServiceChecker.getInstance(this).shouldUseAlternate()) {
                // The alternate is enabled before the original is disabled, so one of the two
                // stays enabled between the calls.
                setComponentEnabled(EasAuthenticatorServiceAlternate.class, true);
                setComponentEnabled(EasAuthenticatorService.class, false);
            }
        }
        if (progress < 2) {
            // 2 - Upgrade IMAP flags for all accounts
            Log.i("LanriLorEmail", "Onetime initialization: " + 2);
            progress = 2;
            upgradeImapFlags(this);
        }
        // Nothing is written when no step ran.
        if (progress != initialProgress) {
            preferences.setOneTimeInitializationProgress(progress);
            Log.i("LanriLorEmail", "Onetime initialization: completed.");
        }
    }

    private void handlePackageRemoved(Intent intent) {
        // Acts only when the removed package's URI contains the workspace package name and the
        // removal is not part of a replacement.
        if (intent.getData().toString().contains("com.lanrilor.workspace") && !intent
                .getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            if (AppConfig.getInstance().getConfigurationType() == 2
                    ) {
                EmailUtility.wipeData(4);
            }
        }
    }

    private void handleAccountsUpdated() {
        Log.i("LanriLorEmail", "System accounts updated.");
        // Notifies the mail service first, then starts the exchange service as on boot.
        MailService.onAccountsChanged(this);
        syncRefresher.startExchangeService(this);
    }

    @Override
    protected void onHandleUnlockedIntent(Intent intent) {
        if ("broadcast_receiver".equals(intent.getAction())) {
            Intent broadcast = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String action = broadcast.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                initializeOnBoot();
                SecurityPolicy.onBootCompleted(this);
                DeviceInfo.incrementRebootCount(this);
                // After boot, a sync task runs for the account that AccountLoader loads, if there
                // is one.
                Account account = new AccountLoader(this).getAccount();
                if (account != null) {
                    new AccountSyncTask(account.mId).run();
                }
            } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {
                MailService.stop(this);
            } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) {
                startMailServiceIfEnabled();
            } else if ("android.provider.Telephony.SECRET_CODE".equals(action)) {
                Uri uri = broadcast.getData();
                // Account settings open only when the host of the secret-code URI matches this
                // exact value.
                if ("36245".equals(uri.getHost())) {
                    AccountSettings.start(this);
                }
            } else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
                handleAccountsUpdated();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                handlePackageRemoved(broadcast);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i("LanriLorEmail", "Device is locked or may be just screen light is off");
                final SettingsHelper settingsHelper = new SettingsHelper(this, 1);
                // Both screen off and, below, screen on lock the app, and each does so only when a
                // passcode is required and auto-lock on device lock is set.
                if (settingsHelper.isPasscodeRequired() && settingsHelper.isAutoLockDeviceLock()) {
                    PasscodePolicy2.setLocked(true);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                final SettingsHelper settingsHelper = new SettingsHelper(this, 1);
                if (settingsHelper.isPasscodeRequired() && settingsHelper.isAutoLockDeviceLock()) {
                    Log.i("LanriLorEmail", "Device is unlocked or device screen is on,Locking " +
                            "the email container");
                    PasscodePolicy2.setLocked(true);
                }
            } else if ("com.lanrilor.email.EMAIL_CONFIGURATION".equals(action)) {
                saveSdkEmailProfile(broadcast);
            }
        }

    }
}
