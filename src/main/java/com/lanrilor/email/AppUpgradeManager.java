/*
 * Brings stored data and settings forward from an older app version to version 13. checkAndUpgrade
 * reads the stored version from AppConfig and, when it is lower, runUpgradeSteps runs every step
 * whose version range the upgrade crosses, in ascending order, then stores TARGET_VERSION and sets
 * the enabled state of the contact activities. The steps touch attachment files and provider rows,
 * Android account sync flags and passwords, mailbox rows, the agent type and the DB key backup.
 * The static runUpgradeIfNeeded is a separate path that only inverts the screen-capture flag in
 * the saved email profile. It also writes TARGET_VERSION, so calling it before checkAndUpgrade
 * leaves checkAndUpgrade with nothing to run. The instance methods share one account loader,
 * context and settings helper made in the constructor.
 */
package com.lanrilor.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.AppDebugState;
import com.lanrilor.contacts.activities.ContactEditorActivity;
import com.lanrilor.contacts.activities.ContactSelectionActivity;
import com.lanrilor.contacts.activities.ShowOrCreateActivity;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.email.configuration.ProfileSettings;
import com.lanrilor.email.configuration.SettingEntry;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.configuration.SyncSettingsApplier;
import com.lanrilor.email.crypto.CipherKeyManager;
import com.lanrilor.email.crypto.EncryptionHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.internet.MimeUtility;
import com.lanrilor.emailcommon.locked.SecureStorage;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.utility.AttachmentUtils;
import com.lanrilor.exchange.ExchangeService;
import com.lanrilor.io.FileUtils2;
import com.lanrilor.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.FileUtils;

/**
 * This is a class handles upgrading the app to newer versions.
 */
public class AppUpgradeManager {

    /**
     * Loader for the single current account; the attachment, temp-directory and component steps
     * read their account through it.
     */
    private final AccountLoader accountProvider;
    private final Context context;
    private final SettingsHelper settings;
    /**
     * Version written to AppConfig when an upgrade completes; checkAndUpgrade compares the stored
     * version against it to decide whether any step runs.
     */
    private final static int TARGET_VERSION = 13;
    private final static String TAG = AppUpgradeManager.class.getSimpleName();

    public AppUpgradeManager(Context context) {
        accountProvider = new AccountLoader(context);
        this.context = context;
        settings = new SettingsHelper(context, 1);
    }

    /**
     * Lets callers compare a stored version against the version this class upgrades to.
     */
    public static int getTargetVersion() {
        return TARGET_VERSION;
    }

    /**
     * Wraps the app account's email address in an Android Account of type "com.lanrilor.exchange",
     * the form ContentResolver sync calls need; a null app account gives null, which
     * enableNativeSync treats as nothing to change.
     */
    private Account createNativeAccount(com.lanrilor.emailcommon.provider.model.Account account) {
        return account != null ? new Account(account.getEmailAddress(),
                "com.lanrilor.exchange") : null;
    }

    /**
     * Returns the first legacy attachment entry whose text contains the file's name as a
     * substring, or null when none does; the caller splits the entry on commas to get the
     * attachment id and sender.
     */
    private String findMatchingEntry(File file) {
        for (String entry : AppConfig.getInstance().getLegacyAttachmentEntries()) {
            if (entry.contains(file.getName())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Blocks the calling thread until the latch handed to CalendarSyncListener reaches zero, or
     * throws TimeoutException after 300 seconds. The callback is registered before startSync so
     * that a result arriving quickly is not missed. An interrupt ends the wait with only a stack
     * trace and no exception.
     */
    private void waitForSync(final long accountId) throws TimeoutException {
        final CountDownLatch latch = new CountDownLatch(1);
        Controller controller = Controller.getInstance(context);
        controller.addResultCallback(new CalendarSyncListener(this, latch, controller));

        controller.startSync(accountId);

        try {
            boolean completed = latch.await(300, TimeUnit.SECONDS);
            if (!completed) {
                throw new TimeoutException("Timed out waiting for successul sync");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the version found before any change under "UPGRADED_VERSION_FROM" in debug state, so
     * it is kept even though the migration below overwrites the stored version.
     */
    public static void runUpgradeIfNeeded(Context context) {
        AppConfig config = AppConfig.getInstance();
        int oldVersion = config.getAppVersion();
        AppDebugState.getInstance(Email.getAppContext()).putInt("UPGRADED_VERSION_FROM", oldVersion);
        if (oldVersion < 13) {
            migrateScreenCaptureSetting(context, config);
        }
    }

    /**
     * Inverts the AllowScreenCapture setting stored in the email profile.
     */
    private static void migrateScreenCaptureSetting(Context context, AppConfig config) {
        // Whatever branch runs below, the method ends by storing TARGET_VERSION, so a missing or
        // unreadable profile is only logged and is not tried again on the next start.
        String latestProfileJson = new EmailProfile().getLatestProfileJson(context);

        if (!TextUtils.isEmpty(latestProfileJson)) {
            ProfileSettings settings = ProfileSettings.parse(latestProfileJson);
            // If the screen capture flag is not found in email profile, the profile may have been corrupted. Don't do anything
            SettingEntry setting = settings.findProfile("AllowScreenCapture");
            if (setting != null) {
                List<SettingEntry> profileSettings = settings.getProfiles();
                // The flag is replaced with its inverse: a stored "true" is saved back as "false",
                // and the reverse.
                boolean screenCaptureAllowed = setting.asBoolean();
                profileSettings.remove(setting);
                // Remove the old entry and add the inverted flag. Save the changes to prefs.
                profileSettings.add(new SettingEntry("AllowScreenCapture", Boolean.toString(!screenCaptureAllowed)));
                // The edited list is assigned back before the whole settings object is serialized
                // with Gson and saved as the new profile.
                settings.profiles = profileSettings;
                new EmailProfile(new Gson().toJson(settings)).save(context);
                Log.i(TAG, "App upgrade to version 12 is successful!");
            } else {
                Log.e(TAG, "Found corrupt settings while upgrading to version 12!");
            }
        } else {
            Log.e(TAG, "Found corrupt profile while upgrading to version 12!");
        }

        // Remember to save the upgraded version.
        config.setAppVersion(TARGET_VERSION);
    }

    /**
     * Sets uiState to 0 on attachment rows whose _id column equals the given string;
     * encryptExistingAttachments passes a file name here.
     */
    private void resetAttachmentUiState(Context context, String attachmentName) {
        ContentValues cv = new ContentValues();
        cv.put("uiState", 0);
        context.getContentResolver().update(
                EmailContent.Attachment.CONTENT_URI, cv,
                "_id = ?",
                new String[] {attachmentName});
    }

    /**
     * Retrieves attachment details from a file and puts it into the database.
     * Attachments moved to the database are deleted from the files system
     *
     * @param file
     *        Attachment as per the file system
     * @param attachmentId
     *        id to identify the attachment in the database
     */
    private void moveAttachmentToDatabase(File file, long attachmentId, String senderName) {
        // Does nothing when there is no account. Otherwise it decrypts the file into the decrypt
        // directory, copies the plain bytes into the provider's attachment URI, deletes the plain
        // copy and saves an Attachment row that points at that URI. The source file is deleted
        // only when attachment.mId is positive afterwards, that is, after a save that assigned a
        // row id; on an IO error the save is skipped and the file stays.
        com.lanrilor.emailcommon.provider.model.Account account = accountProvider.getAccount();
        if (account != null) {
            final Context context = Email.getAppContext();
            final ContentResolver resolver = context.getContentResolver();
            Uri attachmentUri = AttachmentUtils.getAttachmentUri(account.mId, attachmentId);
            final EmailContent.Attachment attachment = new EmailContent.Attachment();
            FileInputStream in = null;
            OutputStream out = null;
            try {
                File tempLocation = new File(AttachmentUtils.getDecryptDirectory().getPath(),
						file.getName());
				EncryptionHelper.decryptFile(file, tempLocation);
                in = new FileInputStream(tempLocation);
                out = resolver.openOutputStream(attachmentUri);
                // The expected count is the length of the encrypted source, not the decrypted
                // copy; copyWithProgress uses it only for progress values and a log line.
                copyWithProgress(in, out, (int) file.length());
                out.flush();
                tempLocation.delete();

                attachment.mFileName = file.getName();
                attachment.mMimeType = MimeUtility.inferMimeType(file.getName());
                // Size and save date are taken from the encrypted source file, which is still in
                // place at this point.
                attachment.mSize = file.length();
                attachment.mSaveDate = file.lastModified();
                attachment.mMessageKey = -1;
                attachment.mContentUri = attachmentUri.toString();
                attachment.mEncoding = "base64";
                attachment.mUiState = 3;
                attachment.mSenderName = senderName;
                attachment.save(context);
            } catch (FileNotFoundException ex) {
                Logger.d("Error in moving attachment details to database"
                        + ex.getMessage());
            } catch (IOException ex) {
                Logger.d("Error in moving attachment details to database"
                        + ex.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    Logger.d("Error in closing input/output stream"
                            + ex.getMessage());
                }
            }
            // Rows are written by attachment.save only after the copy succeeded, so a positive id
            // marks a finished move.
            if (attachment.mId > 0) {
                Logger.d("Attachment saved successfully ");
                file.delete();
            } else {
                Logger.d("Attachment saving  failed " + file.getName());
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
     * the result to false; any other outcome counts as installed.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager manager = Email.getAppContext().getPackageManager();
        boolean installed = true;
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * True for every contacts sync mode except NATIVE; the context argument is not read.
     */
    private boolean isNonNativeContactSync(Context context) {
        return settings.getContactsSyncMode() != LanriLorEmailEnums.SyncingMode.NATIVE;
    }

    /**
     * Runs two updates that share one ContentValues. The first copies the account's sync interval
     * to mailboxes of type 153 named "Suggested Contacts". The second writes the same sync
     * interval plus type 258 to mailboxes of type 1 with server id "RI". No account means no
     * change.
     */
    private void updateSuggestedContactsMailbox(Context context) {
        com.lanrilor.emailcommon.provider.model.Account account = new AccountLoader(context).getAccount();
        if (account != null) {
            ContentValues values = new ContentValues();
            values.put("syncInterval", account.getSyncInterval());
            context.getContentResolver().update(Mailbox.CONTENT_URI,
                    values, "type = ? AND displayName = ?", new String[] {
                            String.valueOf(153),
                            "Suggested Contacts"
                    });
            // Added after the first update, so only the second update changes the mailbox type,
            // while both write syncInterval.
            values.put("type", 258);
            context.getContentResolver().update(Mailbox.CONTENT_URI,
                    values, "type = ? AND serverId = ?", new String[] {
                            String.valueOf(1),
                            "RI"
                    });
        }
    }

    /**
     * The contact mailbox changes apply only when contacts are not synced through the native
     * provider.
     */
    private void updateContactMailboxes() {
        Context context = Email.getAppContext();
        if (isNonNativeContactSync(context)) {
            updateSuggestedContactsMailbox(context);
        }
    }

    /**
     * Needs an account and a calendar sync mode other than NONE. It first waits for a sync of
     * pending changes, then resets the account's sync data and starts a fresh sync. A timeout is
     * logged and the reset still goes ahead.
     */
    private void resyncCalendar() {
        com.lanrilor.emailcommon.provider.model.Account account = new AccountLoader(context).getAccount();
        if (account != null
                && settings.getCalendarSyncMode() != LanriLorEmailEnums.SyncingMode.NONE) {
            // Let pending calendar changes sync out before the calendar data is reset.
            try {
                waitForSync(account.getId());
            } catch (TimeoutException e) {
                Log.e(TAG, "Timed out waiting for successful calendar sync, resync calendar");
            }
            Log.d(TAG, "Resyncing calendar data");
            // Runs after the wait, or after its timeout, so the reset never starts while the wait
            // is still pending.
            ExchangeService.resetSyncData(account.getId(), 0);
            Controller.getInstance(context).startSync(account.getId());
        } else {
            Log.i(TAG, "No account set up on the device, not re-syncing calendar");
        }

    }

    /**
     * For calendar and contacts separately, marks the Android account syncable and turns automatic
     * sync on for that authority only when the matching mode is NATIVE; authorities in other modes
     * are left as they are.
     */
    private void enableNativeSync() {
        Context context = Email.getAppContext();
        AccountLoader accountProvider = new AccountLoader(context);
        Account androidAccount = createNativeAccount(accountProvider.getAccount());
        if (androidAccount != null) {
            if (settings.getCalendarSyncMode() == LanriLorEmailEnums.SyncingMode.NATIVE) {
                ContentResolver.setIsSyncable(androidAccount, CalendarContract.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(androidAccount,
                        CalendarContract.AUTHORITY, true);
            }
            if (settings.getContactsSyncMode() == LanriLorEmailEnums.SyncingMode.NATIVE) {
                ContentResolver.setIsSyncable(androidAccount, ContactsContract.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(androidAccount,
                        ContactsContract.AUTHORITY, true);
            }
        }
    }

    /**
     * Runs only while the agent type is still 0. The first package is checked first, so it wins
     * when both are installed (type 1), the second gives type 2, and neither leaves 0.
     */
    private void detectAgentPackage() {
        if (AppConfig.getInstance().getAgentType() == 0) {
            if (isPackageInstalled("com.lanrilor.androidagent")) {
                AppConfig.getInstance().setAgentType(1);
            } else if (isPackageInstalled("com.lanrilor.workspace")) {
                AppConfig.getInstance().setAgentType(2);
            }
        }
    }

    /**
     * Replaces each stored password of this account type with its SHA-256 hash seed in Base64. Not
     * idempotent: a second run hashes the already hashed value, so only the version gate in
     * runUpgradeSteps keeps it to one run.
     */
    private void rehashAccountPasswords() {
        AccountManager mgr = AccountManager.get(Email.getAppContext());
        for (Account account : mgr.getAccountsByType("com.lanrilor.exchange")) {
            String password = mgr.getPassword(account);
            mgr.setPassword(account, MasterKeyManager.getAWCryptoInstance().hashSeedToBase64(password, "SHA-256"));
        }
    }

    /**
     * With an account present, enables the three contact activities when the contacts sync mode is
     * LANRILOR and disables them for any other mode; DONT_KILL_APP keeps the running process
     * alive. With no account nothing changes.
     */
    private void updateComponentState() {
        com.lanrilor.emailcommon.provider.model.Account account = accountProvider.getAccount();
        if (account != null) {
            Context context = Email.getAppContext();
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(packageName,
                    ContactSelectionActivity.class.getName());
            // The app's contact activities are enabled only when contacts sync through LanriLor.
            ComponentName showOrCreateActivityName = new ComponentName(packageName,
                    ShowOrCreateActivity.class.getName());

            ComponentName contactEditorActivityName = new ComponentName(packageName,
                    ContactEditorActivity.class.getName());
            if (settings.getContactsSyncMode() == LanriLorEmailEnums.SyncingMode.LANRILOR) {
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(showOrCreateActivityName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(contactEditorActivityName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(showOrCreateActivityName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(contactEditorActivityName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * Imports legacy attachment files into the provider first, then encrypts the files in the
     * account attachment directory.
     */
    private void runAttachmentMigrations() {
        importLegacyAttachments();
        encryptExistingAttachments();
    }

    /**
     * Three deletions that run independently: the account's temp directory (only with an account
     * and only when it exists), the decrypt directory and the attachment directory. A failure in
     * one is logged and the others are still tried.
     */
    private void deleteTempDirectories() {

        com.lanrilor.emailcommon.provider.model.Account account = accountProvider.getAccount();
        if (account != null) {
            File dir = AttachmentUtils.getAccountAttachmentDirectory(Email.getAppContext(), account.mId);
            // This is the directory that encryptExistingAttachments fills with renamed plain
            // copies.
            File tempDir = new File(dir, "temp");
            if (tempDir.exists()) {
                try {
                    FileUtils.deleteDirectory(tempDir);
                } catch (IOException e) {
                    Log.e("AppUpgradeManager", "Could not delete temp directory");
                }
            }
        }

        try {
            FileUtils.deleteDirectory(AttachmentUtils.getDecryptDirectory());
        } catch (IOException e) {
            Log.e("AppUpgradeManager", "Could not delete attachments decrypt directory");
        }

        try {
            FileUtils.deleteDirectory(AttachmentUtils.getAttachmentDirectory(""));
        } catch (IOException e) {
            Log.e("AppUpgradeManager", "Could not delete attachments directory");
        }

    }

    /**
     * Each file in filesDir/Attachments that matches a legacy entry is handled once; files with no
     * entry are skipped and left in place. For an entry "report.pdf,42,Sender" the id is 42 and
     * the sender is "Sender". If row 42 exists it is updated in place; otherwise the file is
     * decrypted and copied into the provider through moveAttachmentToDatabase.
     */
    private void importLegacyAttachments() {
        Context context = Email.getAppContext();
        AppConfig appConfig = AppConfig.getInstance();
        File fileAttachmentsDirectory = new File(context.getFilesDir(), "Attachments");
        File[] attachmentFiles = fileAttachmentsDirectory.listFiles();
        if (attachmentFiles != null && attachmentFiles.length > 0) {
            for (File file : attachmentFiles) {
                String entry = findMatchingEntry(file);
                if (TextUtils.isEmpty(entry)) {
                    continue;
                }
                String[] entryStrings = entry.split(",");
                // A field that is not a number, or an entry with fewer than three fields, throws
                // here and stops the loop before the entries are cleared.
                long attachmentId = Long.parseLong(entryStrings[1]);
                String senderName = entryStrings[2];
                ContentValues cv = new ContentValues();
                if (AttachmentUtils.attachmentExists(attachmentId)) {
                    EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(context, attachmentId);
                    attachment.mFlags |= 0x400; // Set this flag to indicate successful move
                    // The save date comes from the legacy file's modification time, so the row
                    // keeps the date from before the upgrade.
                    cv.put("saveDate", file.lastModified());
                    cv.put("flags", attachment.mFlags);
                    cv.put("senderName", senderName);

                    EmailContent.Attachment.update(context, EmailContent.Attachment.CONTENT_URI, attachmentId, cv);
                } else {
                    moveAttachmentToDatabase(file, attachmentId, senderName);
                }
            }

            // Clears all entries at once after the loop, including those whose move failed; it
            // runs only when the directory held files.
            appConfig.setLegacyAttachmentEntries(new HashSet<String>());
        }

        // Both directories are deleted whether or not any legacy file was found.
        FileUtils2.deleteFile(AttachmentUtils.getDecryptDirectory().getAbsolutePath());
        FileUtils2.deleteFile(AttachmentUtils.getAttachmentDirectory("").getAbsolutePath());
    }

    /**
     * Creates the account's temp directory if needed, then handles each entry in the account
     * attachment directory. An entry that can be renamed to a unique name under temp is written
     * back encrypted at its original path. One that cannot be renamed is treated as in use: its
     * uiState is reset and the original is deleted. The plain copies stay under temp until
     * deleteTempDirectories removes them in the next version step.
     */
    private void encryptExistingAttachments() {
		final Context context = Email.getAppContext();
		final com.lanrilor.emailcommon.provider.model.Account account = accountProvider.getAccount();
        if (account != null) {
			File dir = AttachmentUtils.getAccountAttachmentDirectory(context, account.mId);
			File tempDir = new File(dir, "temp");
			if (!tempDir.exists()) {
				tempDir.mkdir();
			}

			if (dir.exists()) {
				File[] attachments = dir.listFiles();
				if (attachments != null && attachments.length > 0) {
					for (File attachment : attachments) {

						try {
							File tempFile = File.createTempFile("temp"
									+ attachment.getName(), "", tempDir);
							// The rename both frees the original path for the encrypted output and
							// moves the plain copy to the temp directory.
							if (attachment.renameTo(tempFile)) {
								// Attachment is not in use let's proceed for encryption
								EncryptionHelper.encryptFile(tempFile, attachment);
							} else {
								// attachment is currently in use
								resetAttachmentUiState(context,
										attachment.getName());
								attachment.delete();
							}

						} catch (IOException e) {
							// A failure is logged per file, so the remaining attachments are still
							// processed.
							Log.e(TAG,
									"failed to encrypt attachment : "
											+ attachment.getName()
											+ " on upgrade ", e);
						}
					}
				}
			}
		}
    }

    /**
     * Migrate DB key
     * Copies the DB key into the SecureStorage if it is not stored there yet.
     */
    private void migrateDbKey() {
        // Works only while the app is unlocked. It copies the DB key into the SecureStorage backup
        // when the backup is empty and a key exists. It logs an error when the key is missing or
        // differs from the backup, and stays silent when the two match. While locked it only warns
        // and changes nothing, even though the version is still stored afterwards.
        if (!Email.getLockedState().isLocked()) {
            SecureStorage secureStorage = new SecureStorage(context);
            CipherKeyManager manager = new CipherKeyManager(context);
            String key = manager.getDbKey();
            String storedKey = secureStorage.getDbKeyBackup();
            String message = null;
            // Checked first, so an empty backup with a present key is always filled before the
            // mismatch test runs.
            if (TextUtils.isEmpty(storedKey) && !TextUtils.isEmpty(key)) {
                secureStorage.setDbKeyBackup(key);
                AppLog.info("AppUpgradeManager", "DB key store complete " + !TextUtils.isEmpty(secureStorage.getDbKeyBackup()));
            } else if (TextUtils.isEmpty(key)) {
                message = "DB key not found in secure prefs";
            } else if (!(key.equals(storedKey))) {
                message = "DB keys does not match";
            }

            if (!TextUtils.isEmpty(message)) {
                AppLog.error("AppUpgradeManager", message);
            }
        } else {
            AppLog.warn("AppUpgradeManager", "Could not migrate from version 12 to 13 due to app locked.");
        }
    }

    /**
     * Each gate "oldVersion <= n && target >= n + 1" runs the step for moving from n to n + 1, and
     * all crossed steps run in ascending order. Example: oldVersion 7 with target 13 runs
     * enableNativeSync, detectAgentPackage, updateContactMailboxes, resyncCalendar and
     * migrateDbKey, then stores the version and updates the components.
     */
    public void runUpgradeSteps(int oldVersion, int target) {
        Logger.d("Old version : " + oldVersion);
        // The else-if means the password step runs only when oldVersion is exactly 1; with
        // oldVersion 0 it is skipped, but the later gates still apply.
        if (oldVersion <= 0 && target >= 1) {
            // Nothing to migrate when there is no previous version
        } else if (oldVersion <= 1 && target >= 2) {
            // Hash the stored account passwords
            rehashAccountPasswords();
        }

        if (oldVersion <= 4 && target >= 5) {
            // Move attachments to database and encrypt them
            runAttachmentMigrations();
        }

        if (oldVersion <= 5 && target >= 6) {
            // Delete all temp directories
            deleteTempDirectories();
        }

        if (oldVersion <= 6 && target >= 7) {
            // Apply the sync settings
            SyncSettingsApplier settingsApplier = createEmailConfiguration();
            if (settingsApplier != null) {
                settingsApplier.applyAllSettings();
            }
        }

        if (oldVersion <= 7 && target >= 8) {
            enableNativeSync();
        }

        if (oldVersion <= 8 && target >= 9) {
            detectAgentPackage();
        }

        if (oldVersion <= 9 && target >= 10) {
            // Set the sync interval and type of the contact mailboxes.
            updateContactMailboxes();
        }

        if (oldVersion <= 10 && target >= 11) {
            // Re sync the calendar items
            resyncCalendar();
        }

        if (oldVersion <= 12 && target >= 13) {
            migrateDbKey();
        }

        // Stores TARGET_VERSION rather than the target argument, and does so even if a step above
        // only logged a failure.
        AppConfig.getInstance().setAppVersion(TARGET_VERSION);
        // Runs on every upgrade, whatever versions were crossed.
        updateComponentState();
    }

    /**
     * Copies in 16 KiB chunks until read returns -1 and does not close either stream. With a
     * positive byteCount it tracks a percentage that moves only after it has risen and more than
     * one buffer has been read since the last move. Example: byteCount 100000, after chunk one
     * totalRead 16384 gives 16 percent but is not above 0 + 16384, so nothing moves; after chunk
     * two 32768 moves lastUpdatePercent to 32.
     */
    public void copyWithProgress(InputStream in, OutputStream out, int byteCount) throws IOException {
        byte [] bytes = new byte [16 * 1024];

        int count;
        int totalRead = 0;
        int lastUpdateBytes = 0;
        int lastUpdatePercent = -1;

        // A read of 0 bytes keeps the loop going; only -1 ends it.
        while ((count = in.read(bytes, 0, bytes.length)) >= 0) {
            totalRead += count;
            out.write(bytes, 0, count);
            if (byteCount > 0) {
                int callbackPercent = (totalRead * 100) / byteCount;
                if (callbackPercent > lastUpdatePercent) {
                    if (totalRead > lastUpdateBytes + bytes.length) {
                        lastUpdatePercent = callbackPercent;
                        lastUpdateBytes = totalRead;
                    }
                }
            }
        }
        Logger.d("Attachment load reached EOF, totalRead: " + totalRead);
        // Reading more than expected is only logged; the copy is not cut short.
        if (totalRead > byteCount) {
            Logger.d("Read more than expected: " + totalRead);
        }
    }

    /**
     * Returns null when the email address setting cannot be found; otherwise it returns an applier
     * built for that address.
     */
    SyncSettingsApplier createEmailConfiguration() {
        Context context = Email.getAppContext();
        String emailAddress;
        try {
            emailAddress = settings.getEmailAddress();
        } catch (SettingNotFoundException e) {
            Logger.i("can not find email address.Throwing unrecoverable exception from here");
            return null;
        }
        return new SyncSettingsApplier(context, emailAddress);
    }

    /**
     * Upgrades run only from a lower stored version; an equal or higher version leaves everything
     * unchanged.
     */
    public void checkAndUpgrade() {
        int currentAppVersion = AppConfig.getInstance().getAppVersion();
        if (currentAppVersion < TARGET_VERSION) {
            runUpgradeSteps(currentAppVersion, TARGET_VERSION);
        }
    }
}
