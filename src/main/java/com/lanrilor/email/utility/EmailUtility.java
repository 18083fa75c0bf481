/*
 * Static helpers for the email container: text zoom and date formatting, sender, address and
 * attachment checks, sync-authority selection, launcher shortcuts, app broadcasts and a two-stage
 * data wipe. The wipe is the one multi-step path: wipeData deletes accounts, stores wipeType,
 * registers the shared lockListener and locks the app. When an unlock then starts,
 * LockWipeListener unregisters itself and calls performFullWipe, which clears stored settings,
 * accounts, caches and provider databases and finally ends the process. Two static values are
 * shared across calls: mailboxType, written by loadMailboxType and read by getMailboxType, and
 * textZoomSizes, loaded once by getTextZoom. Policy checks read settings through a new
 * SettingsHelper created on each call.
 */
package com.lanrilor.email.utility;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.calendar.CalendarActivity;
import com.lanrilor.calendar.provider.CalendarProvider2;
import com.lanrilor.contacts.activities.ContactsBrowseActivity;
import com.lanrilor.email.AppConfig;
import com.lanrilor.email.MailPreferences;
import com.lanrilor.email.Controller;
import com.lanrilor.email.Email;
import com.lanrilor.email.NotificationController;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.setup.SetupData;
import com.lanrilor.email.broadcastreceiver.IRMUpdateScheduler;
import com.lanrilor.email.configuration.EmailContainerConfiguration;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.login.PasscodePolicy2;
import com.lanrilor.email.provider.EmailProvider;
import com.lanrilor.emailcommon.locked.LockStateListener;
import com.lanrilor.emailcommon.locked.LockStateManager;
import com.lanrilor.emailcommon.locked.SecureStorage;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.utility.AttachmentUtils;
import com.lanrilor.exchange.utility.AccountFileLogger;
import com.lanrilor.providers.contacts.ContactsProvider2;
import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.util.AppPermissionUtility;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.io.FileUtils;

/**
 * General utilities used by the email app.
 */
public class EmailUtility {

    private static final String TAG = EmailUtility.class.getName();
    /**
     * Text zoom multipliers read from the string-array resource on the first getTextZoom call that
     * has a context, then kept for the life of the process.
     */
    private static String[] textZoomSizes = null;
    /**
     * One listener instance created at class load; LockWipeListener removes this same object, so
     * registration must use this field rather than a new listener.
     */
    static LockStateListener lockListener = createLockListener();
    /**
     * Deletion type from the most recent wipeData call, read later by performFullWipe for the wipe
     * report and the wiped notification.
     */
    private static int wipeType = 0;
    private static final String BROADCAST_PERMISSION = new String("com.lanrilor.email.permission.EMAIL_BROADCAST");
    /**
     * Case-insensitive alternation that linkify uses to find the scheme inside a matched URL so it
     * can be lowercased in the link target.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)http|https|awb|awbs://");
    /**
     * Type of the mailbox most recently loaded by loadMailboxType; shared by all callers and 0
     * until a row has been loaded.
     */
    private static long mailboxType;

    /**
     * Returns density times the zoom multiplier chosen in preferences, times 100; for example
     * density 1.5 and a multiplier of 1.0 give 150. The stored preference is used directly as an
     * index into the resource array, so it must lie within that array's bounds.
     */
    public static int getTextZoom(Context context) {

        // Without a context no resources can be read, so a fixed 1 is returned.
        if (context == null) {
            return 1;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float scale = metrics.density;
        MailPreferences preference = MailPreferences.getInstance(context);
        final int textZoomLevel = preference.getTextZoom();

        if (textZoomSizes == null) {
            textZoomSizes = context.getResources().getStringArray(R.array.general_preference_text_zoom_size);
        }

        final float textZoomSize = Float.valueOf(textZoomSizes[textZoomLevel]);

        // The cast truncates toward zero, so a product of 149.9 becomes 149.
        return (int) (scale * textZoomSize * 100);
    }

    public static long getMailboxType() {

        return mailboxType;
    }

    /**
     * Formats a single instant, since start and end are the same value, as abbreviated date and
     * time, adding the year only when showYear is set; the Formatter writes into builder, whose
     * text is returned.
     */
    public static String formatTimeRange(Context context, long startDate, boolean showYear) {
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);

        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
        flags |= showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR;

        DateUtils.formatDateRange(context, formatter, startDate, startDate, flags);

        return builder.toString();
    }

    public static String getEmailDomain(String emailId) {
        String[] result = emailId.split("@");
        String domainName = result[1];

        if (domainName.contains(">")) {
            domainName = domainName.split(">")[0];
        }
        return domainName;
    }

    /**
     * Reads the type column of the mailbox row with the given id into the shared mailboxType. A
     * null cursor, no matching row, or a stored type of 8 leaves the previous value in place.
     */
    public static void loadMailboxType(Context context, long inboxId) {
        String typeCol = "type";
        Uri uri = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");
        String[] projection = {typeCol};
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(inboxId)};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int type = cursor.getColumnIndex(typeCol);
            long safeMailboxType = cursor.getLong(type);
            if (safeMailboxType != 8L)
                mailboxType = safeMailboxType;
        }
        // The cursor is closed whenever one was returned, including when no row matched.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Asks the launcher, through the legacy install or uninstall shortcut broadcasts, to add or
     * remove a home-screen shortcut that opens ContactsBrowseActivity with ACTION_MAIN; addFlag
     * true installs and false uninstalls.
     */
    public static void addContactsShortcut(Context context, boolean addFlag) {
        Intent shortcut = new Intent();
        Resources resource = context.getResources();

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context,
                        R.mipmap.ic_launcher_contacts));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                resource.getString(R.string.contacts_app_name));
        // Tells the launcher not to create a second copy when the shortcut already exists.
        shortcut.putExtra("duplicate", false);


        Intent launchIntent = new Intent(context, ContactsBrowseActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        // The launch intent is built the same way for both actions, so an uninstall describes the
        // same shortcut that an install created.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        if (!addFlag) {
            shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        } else {
            shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        }

        context.sendBroadcast(shortcut);
    }

    /**
     * Persists the configuration in its string form through the AppConfig singleton;
     * performFullWipe later blanks this stored string.
     */
    public static void saveConfiguration(EmailContainerConfiguration config) {
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.setStoredConfiguration(config.getAsString());
    }

    /**
     * Recursively delete a folder when deletePath is a directory. Otherwise just delete the file
     *
     * @param deletePath file or directory to delete
     */
    public static void deleteRecursively(File deletePath) throws IOException {
        // Depth-first: children go before their parent, and a directory is deleted only if its
        // listing is empty afterwards, so a child that cannot be removed leaves its ancestors in
        // place.
        if (deletePath.isDirectory()) {
            if (deletePath.list().length == 0) {
                deletePath.delete();
            } else {
                //recursively delete any folder
                for (String currentFile : deletePath.list()) {
                    File fileDelete = new File(deletePath, currentFile);
                    deleteRecursively(fileDelete);
                }

                if (deletePath.list().length == 0) {
                    deletePath.delete();
                }
            }
        } else {
            deletePath.delete();
            System.out.println("File is deleted : " + deletePath.getAbsolutePath());
        }
    }


    /**
     * The account type matches the one used by wipeData and RemoveAccountsTask. For calendar and
     * contacts alike, NONE turns off both the platform authority and the app's own authority,
     * NATIVE turns on only the platform one, and every other mode turns on only the app's own one.
     * Each authority gets both setIsSyncable and setSyncAutomatically so the syncable state and
     * automatic sync agree.
     */
    public static void applySyncSettings(String uName, LanriLorEmailEnums.SyncingMode calendarSyncMode,
                                         LanriLorEmailEnums.SyncingMode contactsSyncMode) {
        Account acc = new Account(uName, "com.lanrilor.exchange");
        switch (calendarSyncMode) {
            case NONE:
                ContentResolver.setIsSyncable(acc, CalendarContract.AUTHORITY, 0);
                ContentResolver.setSyncAutomatically(acc, CalendarContract.AUTHORITY, false);

                ContentResolver.setIsSyncable(acc, "com.lanrilor.calendar", 0);
                ContentResolver.setSyncAutomatically(acc, "com.lanrilor.calendar", false);

                break;
            case NATIVE:
                ContentResolver.setIsSyncable(acc, CalendarContract.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(acc, CalendarContract.AUTHORITY, true);

                ContentResolver.setIsSyncable(acc, "com.lanrilor.calendar", 0);
                ContentResolver.setSyncAutomatically(acc, "com.lanrilor.calendar", false);
                break;

            // getCalendarPackageName returns this app authority for every mode except NATIVE, NONE
            // included, while here NONE disables it.
            default:
                ContentResolver.setIsSyncable(acc, CalendarContract.AUTHORITY, 0);
                ContentResolver.setSyncAutomatically(acc, CalendarContract.AUTHORITY, false);

                ContentResolver.setIsSyncable(acc, "com.lanrilor.calendar", 1);
                ContentResolver.setSyncAutomatically(acc, "com.lanrilor.calendar", true);
                break;
        }

        // contacts sync settings
        switch (contactsSyncMode) {
            case NONE:
                ContentResolver.setIsSyncable(acc, ContactsContract.AUTHORITY, 0);
                ContentResolver.setSyncAutomatically(acc, ContactsContract.AUTHORITY, false);

                ContentResolver.setIsSyncable(acc, "com.lanrilor.contactsprovider", 0);
                ContentResolver.setSyncAutomatically(acc, "com.lanrilor.contactsprovider", false);

                break;
            case NATIVE:
                ContentResolver.setIsSyncable(acc, ContactsContract.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(acc, ContactsContract.AUTHORITY, true);

                ContentResolver.setIsSyncable(acc, "com.lanrilor.contactsprovider", 0);
                ContentResolver.setSyncAutomatically(acc, "com.lanrilor.contactsprovider", false);
                break;

            // Any mode other than NONE and NATIVE selects the app's own contacts provider,
            // matching getContactsPackageName for those modes.
            default:
                ContentResolver.setIsSyncable(acc, ContactsContract.AUTHORITY, 0);
                ContentResolver.setSyncAutomatically(acc, ContactsContract.AUTHORITY, false);

                ContentResolver.setIsSyncable(acc, "com.lanrilor.contactsprovider", 1);
                ContentResolver.setSyncAutomatically(acc, "com.lanrilor.contactsprovider", true);
                break;
        }
    }

    public static void sendDeleteProfileBroadcast(String loginCredential, String account) {
        String userName = EmailUtility.getUserNameFromCredential(loginCredential);
        Intent deleteProfileIntent = new Intent("com.lanrilor.email.EMAIL_BROADCAST");
        deleteProfileIntent.putExtra("actionType", "deleteProfile");
        if (userName != null && !userName.equalsIgnoreCase("")) {
            deleteProfileIntent.putExtra("payload", userName);
        } else {
            deleteProfileIntent.putExtra("payload", account);
        }
        Email.getAppContext().sendBroadcast(deleteProfileIntent, "com.lanrilor.email.permission.EMAIL_BROADCAST");
    }


    /**
     * Test whether a mailbox of the specified type should be synced.
     *
     * @param type the type of the mailbox
     * @return whether or not this mailbox can be synced
     */
    public static boolean isSyncableType(int type) {
        // Returns true only for the listed numeric mailbox types; every other value, negatives
        // included, is not synced.
        switch (type) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 12:
                return true;
        }
        return false;
    }

    /**
     * Malformed addresses are rejected first. With the domain filter off, every valid sender is
     * allowed; with it on, a sender in the account's own domain (compared without case) is always
     * allowed and any other sender is checked against the configured list. The list test is a
     * substring search of the lowercased sender domain inside the whole lowercased list string, so
     * list "example.com,other.org" finds "other.org". Restriction types other than the two handled
     * ones throw.
     */
    public static boolean isAllowedSender(Context context, String senderEmail) {
        boolean allowed = false;
        SettingsHelper settingsHelper = new SettingsHelper(context, 1);

        boolean isValid = isValidEmailAddress(senderEmail);

        if (!isValid) {
            allowed = false;
        } else if (settingsHelper.isDomainFilterEnabled()) {
            String accountEmailDomain = "";
            try {
                accountEmailDomain = getEmailDomain(settingsHelper.getEmailAddress());
            } catch (SettingNotFoundException e) {
                // A missing account address leaves nothing to compare against, so the check ends
                // with an unchecked exception.
                throw new UnrecoverableException("cannot find email address", e);
            }
            String senderEmailDomain = getEmailDomain(senderEmail);
            if (!senderEmailDomain.equalsIgnoreCase(accountEmailDomain)) {
                String domainList = settingsHelper.getDomainFilterList().toLowerCase(Locale.US);
                boolean found = domainList.contains(senderEmailDomain.toLowerCase(Locale.US));
                int filterType = settingsHelper.getRestrictionType();
                // 1: only listed domains are allowed, 2: listed domains are blocked
                if (filterType == 1) {
                    allowed = found;
                } else if (filterType == 2) {
                    allowed = !found;
                } else {
                    throw new UnrecoverableException("Unknown filter type");
                }
            } else {
                allowed = true;
            }
        } else {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Case-insensitive substring test on the server type; a null server type counts as not Lotus.
     */
    public static boolean isLotusAccount(com.lanrilor.emailcommon.provider.model.Account account) {
        String serverType = account.getServerType();
        return serverType != null && serverType.toLowerCase().contains("lotus");
    }

    /**
     * Returns true if the specified `position` is inside the XML namespace declaration for our custom
     * `awb:` or `awbs:` protocol. In this case we don't want to modify the url.
     */
    private static boolean isInsideXmlnsDeclaration(String str, int position) {
        // Compiles the pattern on each call and scans every xmlns attribute whose value starts
        // with awb or awbs. Bounds are exclusive: for ' xmlns:x="awb:y"' at offset 0 the match
        // spans 0 to 16, so positions 1 to 15 are inside and 0 (the leading space) is not.
        Pattern pattern = Pattern.compile(" xmlns[^=]*=\"(awb|awbs)[^\"]*\"");
        Matcher matcher = pattern.matcher(str);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (position > start && position < end) {
                return true;
            }
        }
        return false;
    }

    /**
     * The account being set up is used first, then the default account. Lotus servers get an
     * "/Android/" segment and all others get "/LanriLor/"; both end with the OS release.
     */
    public static String buildUserAgent(Context context) {
        String userAgent = "";
        com.lanrilor.emailcommon.provider.model.Account currentAccount = SetupData.getAccount();
        if (currentAccount == null) {
            AccountLoader accountLoader = new AccountLoader(context);
            currentAccount = accountLoader.getAccount();
        }

        // The version name comes from this app's own package info, giving "LanriLor
        // Inbox/<versionName>/Android/<release>" or the "/LanriLor/" form; if the package cannot
        // be found the error is rethrown unchecked instead of returning an empty agent.
        try {
            if (isLotusAccount(currentAccount)) {
                userAgent = "LanriLor Inbox/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
                        + "/Android/" + Build.VERSION.RELEASE;
            } else {
                userAgent = "LanriLor Inbox/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
                        + "/LanriLor/" + Build.VERSION.RELEASE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Error creating user agent : ", e);
        }
        return userAgent;
    }

    public static String qualifyUsername(String username, String domain) {
        if (!TextUtils.isEmpty(domain)) {
            return domain + "\\" + username;
        }
        return username;
    }

    /**
     * First stage of the wipe. For any type other than 5 it records the wipe cause, deletes every
     * account through Controller and removes native raw contacts of the app's Exchange account
     * type; type 5 skips those steps. In every case it then stores the type, registers the shared
     * lock listener and locks the app, so performFullWipe runs once an unlock begins.
     */
    public static void wipeData(int deletionType) {
        Log.i("LanriLorEmail", "EmailUtility wipeData entered");
        Context context = Email.getAppContext();
        if (deletionType != 5) {

            SettingsHelper helper = new SettingsHelper(Email.getAppContext(), 1);
            helper.setAccountWipeCause(deletionType);

            final AccountLoader accountLoader = new AccountLoader(context);
            List<com.lanrilor.emailcommon.provider.model.Account> accounts = accountLoader.getAccounts();
            if (accounts == null || accounts.isEmpty()) {
                Log.w("LanriLorEmail", "Email container doesn't have any configured Account");
            } else {
                for (com.lanrilor.emailcommon.provider.model.Account account : accounts) {
                    Controller.getInstance(context).deleteAccount(account.mId, context);
                }
            }

            // A failure here is logged and swallowed so the lock and the later full wipe still
            // take place.
            try {
                //delete the Exchange account contacts from the native contacts provider
                context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                        ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", new String[]{"com.lanrilor.exchange"});
            } catch (Exception e) {
                Log.e("LanriLorEmail", "Email container fail to delete the contacts from native contacts application" + e.getMessage());
            }
        }

        // Set before the listener is registered because performFullWipe reads it when the listener
        // fires.
        EmailUtility.wipeType = deletionType;
        // the remaining wipe runs from the lock listener
        LockStateManager.addListener(lockListener);

        Email.getLockedState().setLocked(true);
    }

    /**
     * Same broadcast as addContactsShortcut, but for a shortcut that opens CalendarActivity with
     * the calendar icon and name.
     */
    public static void addCalendarShortcut(Context context, boolean addFlag) {
        Intent shortcut = new Intent();
        Resources resource = context.getResources();

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context,
                        R.mipmap.ic_launcher_calendar));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                resource.getString(R.string.calendar_app_name));
        shortcut.putExtra("duplicate", false);


        Intent launchIntent = new Intent(context, CalendarActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        if (!addFlag) {
            shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        } else {
            shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        }

        context.sendBroadcast(shortcut);
    }

    /**
     * True only when an active network exists and reports itself connected; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;
        Context context = Email.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * Ids of 0 or below return false without a lookup; otherwise the account must exist and have
     * bit 0x800 set in its flags.
     */
    public static boolean isAccountFlagged(Context context, long accountId) {
        boolean isFlagged = false;
        if (accountId > 0L) {
            AccountLoader loader = new AccountLoader(context);
            com.lanrilor.emailcommon.provider.model.Account acct = loader.getAccount(accountId);

            if (acct != null && (acct.mFlags & 0x800) != 0) {
                isFlagged = true;
            }
        }
        return isFlagged;
    }

    /**
     * Starts as allowed: ALL_APPS keeps true, SCL_WITH_WHITELIST_APPS allows only package names in
     * the restricted-apps collection, and any other policy value throws.
     */
    public static boolean isAttachmentAllowed(Context context, String packageName) {
        boolean allowed = true;
        SettingsHelper settingsHelper = new SettingsHelper(context, 1);
        LanriLorEmailEnums.OpenAttachmentFilterType policy = settingsHelper.getOpenAttachmentFilterType();
        switch (policy) {
            case SCL_WITH_WHITELIST_APPS:
                allowed = settingsHelper.getAttachmentRestrictedApps().contains(packageName);
                break;
            case ALL_APPS:
                break;
            default:
                throw new UnrecoverableException("Unknown attachment filter type");
        }
        return allowed;

    }

    public static boolean isValidEmailAddress(String email) {
        int atIndex = email.indexOf('@');
        int lastAtIndex = email.lastIndexOf('@');
        int periodIndex = email.indexOf('.', lastAtIndex + 1);
        int lastPeriodIndex = email.lastIndexOf('.');
        int len = email.length();

        return (atIndex > 0
                && atIndex == lastAtIndex
                && lastAtIndex + 1 < periodIndex
                && periodIndex <= lastPeriodIndex
                && lastPeriodIndex < len - 1
        );
    }

    /**
     * Wraps each match of the caller's regex in an anchor, unless it starts strictly inside an
     * existing <a href> element, inside an awb or awbs xmlns declaration, or right after '@';
     * skipped matches are written back unchanged through "$0". Anchors are searched in the
     * original body, so their positions line up with the matcher's. The anchor scan restarts for
     * every match, so work grows with matches times anchors.
     */
    @SuppressLint("DefaultLocale")
    public static String linkify(String regex, String body) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(body);
        String LINKIFY =
                "<a\\b[^>]*href=\"[^>]*>((.|\\s)*?)</a>";
        Pattern anchorPat = Pattern.compile(LINKIFY, Pattern.CASE_INSENSITIVE);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            int start = matcher.start();

            // Is there already a link in here?
            boolean isInsideLink = false;
            Matcher insideAnchorMatcher = anchorPat.matcher(body);

            while (insideAnchorMatcher.find()) {
                int anchorStart = insideAnchorMatcher.start();
                int anchorEnd = insideAnchorMatcher.end();

                if (start > anchorStart && start < anchorEnd) {
                    isInsideLink = true;
                    break;
                }
            }

            if (!isInsideLink) {
                isInsideLink = EmailUtility.isInsideXmlnsDeclaration(body, start);
            }

            // Process link if it is not already linked
            boolean isAtSymbolReference = (start != 0) && (body.charAt(start - 1) == '@');

            // A match directly after '@' is treated as part of an address and left unlinked.
            if (!isAtSymbolReference && !isInsideLink) {
                String href = matcher.group();
                // Find the protocol in the match so it can be lowercased in the link target.
                Matcher innerMatcher = URL_PATTERN.matcher(href);

                // "$0" leaves the match as it is when no scheme is found inside it.
                String replacement = "$0";
                if (innerMatcher.find()) {
                    String protocolFound = innerMatcher.group();
                    String replacementTag = href.substring(innerMatcher.end());
                    // quoteReplacement stops '$' and '\' in the URL from being read as group
                    // references by appendReplacement.
                    replacement = Matcher.quoteReplacement(String.format("<a href=\"%s\">%s</a>",
                            protocolFound.toLowerCase() + replacementTag, href));
                }
                matcher.appendReplacement(buffer, replacement);
            } else {
                matcher.appendReplacement(buffer, "$0");
            }
        }
        // Copies the text after the last match; without it the end of the body would be dropped.
        matcher.appendTail(buffer);

        return buffer.toString();
    }

    /**
     * Builds an exception only so AccountFileLogger records the wipe with a message and stack
     * trace; it is caught here and never reaches the caller.
     */
    private static void reportAccountWiped(int deletionType) {
        try {
            throw new Exception("Account wiped out: AccountDeletionType:" + deletionType);
        } catch (Exception e) {
            AccountFileLogger metricsLoggerInstance = AccountFileLogger.getInstance();
            metricsLoggerInstance.logException(e);
        }
    }

    /**
     * Same action and permission as sendDeleteProfileBroadcast; receivers tell the two apart by
     * the actionType extra.
     */
    public static void sendDeleteNotificationBroadcast(String payload) {
        Intent deleteNotificationIntent = new Intent("com.lanrilor.email.EMAIL_BROADCAST");
        deleteNotificationIntent.putExtra("actionType", "deleteNotification");
        deleteNotificationIntent.putExtra("payload", payload);
        Email.getAppContext().sendBroadcast(deleteNotificationIntent, "com.lanrilor.email.permission.EMAIL_BROADCAST");
    }

    /**
     * Returns false only when a passcode is required and PasscodePolicy2 reports locked; every
     * other combination returns true.
     */
    public static boolean isLoginRequired() {
        SettingsHelper settingsHelper =
                new SettingsHelper(Email.getAppContext(), 1);
        return !settingsHelper.isPasscodeRequired() || !PasscodePolicy2.isLocked();
    }

    /**
     * Any failure reading package info is logged, and a null version name falls back to the
     * localized Unknown string, so a string is always returned.
     */
    public static String getAppVersion() {
        String ret = null;
        try {
            PackageInfo pi = Email.getAppContext().getPackageManager().getPackageInfo(Email.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            ret = pi.versionName;
        } catch (Exception e) {
            Log.e("LanriLor", "----- getAppVersion: exception: " + e);
        }
        if (ret == null) {
            ret = Email.getAppContext().getResources().getString(R.string.Unknown);
        }
        return ret;
    }


    public static String getUserNameFromCredential(String loginCredential) {
        Logger.d("getUserNameFromLoginCredential entered . loginCred : " + loginCredential);
        String regex = new String("\\\\");
        String ret = loginCredential;
        try {
            if (loginCredential != null) {
                String[] splitArray = loginCredential.split(regex);
                if (splitArray.length == 2) {
                    ret = splitArray[1];
                }
            }
        } catch (PatternSyntaxException e) {
            Logger.w("Unable to split login credential based on regex supplied. Returning null", e);
        }

        Logger.d(" getUserNameFromLoginCredential exiting. with ret value " + ret);
        return ret;
    }

    /**
     * Returns a sync authority rather than a package name: CalendarContract's for NATIVE and the
     * app's own calendar authority for every other mode, NONE included.
     */
    public static String getCalendarPackageName() {
        String calendarSyncPackage;
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        switch (settingsHelper.getCalendarSyncMode()) {
            case NATIVE:
                calendarSyncPackage = CalendarContract.AUTHORITY;
                break;
            default:
                calendarSyncPackage = "com.lanrilor.calendar";
                break;
        }
        return calendarSyncPackage;
    }

    public static boolean isNullOrEmpty(String original) {
        return original == null || original.isEmpty();
    }

    /**
     * Same choice for contacts: the ContactsContract authority for NATIVE and the app's own
     * contacts authority for every other mode.
     */
    public static String getContactsPackageName() {
        String contactsSyncPackage;
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        switch (settingsHelper.getContactsSyncMode()) {
            case NATIVE:
                contactsSyncPackage = ContactsContract.AUTHORITY;
                break;
            default:
                contactsSyncPackage = "com.lanrilor.contactsprovider";
                break;
        }
        return contactsSyncPackage;
    }

    /**
     * Returns the text before the first ':', so "mail.example.com:443" gives "mail.example.com";
     * null or empty input returns null.
     */
    public static String getHostWithoutPort(String displayHost) {
        if (!TextUtils.isEmpty(displayHost)) {
            int index = displayHost.indexOf(":");
            return displayHost.substring(0, index);
        }
        return null;
    }

    /**
     * Reset ContactsProvider, CalendarProvider, EmailProvider
     */
    public static void resetProviders() {

        // Called by performFullWipe after accounts and file caches have been removed.
        ContactsProvider2.resetDatabase();
        CalendarProvider2.resetDatabase();
        EmailProvider.resetDatabase();
    }

    /**
     * Kills the App Process
     */
    public static void exitApp() {
        // Ends the process with status 0; nothing after this call runs, so performFullWipe makes
        // it its final step.
        System.exit(0);
    }

    /**
     * Only a stored feature flag of exactly 1 counts as enabled.
     */
    public static boolean isSettingEnabled() {
        int flag = AppConfig.getInstance().getFeatureFlag();
        return flag == 1;
    }

    /**
     * Meaningful inside a Binder call, where getCallingUid names the remote process; outside one
     * it is this process's own uid. Only the first package sharing that uid is checked, and an
     * unknown uid gives false.
     */
    public static boolean isCallerAuthorized() {
        boolean authorized = false;

        Context context = Email.getAppContext();
        int callingUid = Binder.getCallingUid();
        String[] packagesForUid = context.getPackageManager().getPackagesForUid(callingUid);
        if (packagesForUid != null) {
            AppPermissionUtility util = new AppPermissionUtility();
            authorized = util.isAWAppAccessPermitted(packagesForUid[0], context.getPackageManager());
        } else {
            Logger.e("unauthorized access");
        }
        return authorized;
    }

    /**
     * Deletes the Attachments folder and then the Decrypt folder under the app's files directory;
     * an IOException from the first skips the second and is logged, not thrown.
     */
    public static void clearAttachmentCache() {
        File decryptDir = new File(Email.getAppContext().getFilesDir(), "Decrypt");
        File attachmentDir = new File(Email.getAppContext().getFilesDir(), "Attachments");
        try {
            EmailUtility.deleteRecursively(attachmentDir);
            EmailUtility.deleteRecursively(decryptDir);
        } catch (IOException e) {
            Log.d("LanriLorEmail", "Delete attachment fails " + e.getMessage());
        }
    }

    /**
     * Removes only the Decrypt folder; the Attachments folder is kept.
     */
    public static void clearDecryptCache() {
        File decryptDir = new File(Email.getAppContext().getFilesDir(), "Decrypt");
        try {
            EmailUtility.deleteRecursively(decryptDir);
        } catch (IOException e) {
            Log.d("LanriLorEmail", "Delete attachment failure " + Log.getStackTraceString(e));
        }
    }

    /**
     * True only when the configured host, lowercased, contains "google.com"; a missing host
     * setting gives false.
     */
    public static boolean isGoogleAccount() {
        boolean isGoogleAccount = true;
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        try {
            if (!settingsHelper.getHost().toLowerCase().contains("google.com")) {
                isGoogleAccount = false;
            }
        } catch (SettingNotFoundException e) {
            Log.e("LanriLor", "Could not get host. Error: " + e.getMessage());
            isGoogleAccount = false;
        }
        return isGoogleAccount;
    }

    /**
     * Called once from the static field initializer, so the class keeps a single listener for its
     * lifetime.
     */
    private static LockStateListener createLockListener() {
        return new LockWipeListener();
    }

    /**
     * Second stage of the wipe, run from LockWipeListener when an unlock starts. Steps run in this
     * order: clear the database key backup, report and notify the wipe with wipeType, set the wipe
     * flag and blank the stored configuration and user name, remove AccountManager accounts
     * synchronously, clear SDK data and AppConfig, delete attachment caches, reset provider
     * databases, cancel the IRM update schedule, delete the cache directory, and exit the process
     * last.
     */
    static void performFullWipe() {
        Context context = Email.getAppContext();
        NotificationController notificationController = NotificationController.getInstance(context);
        SecureStorage secureStorage = new SecureStorage(context);
        secureStorage.clearDbKeyBackup();
        reportAccountWiped(wipeType);
        notificationController.notifyAccountWiped(wipeType);
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.setWipeFlag(true);
        appConfig.setStoredConfiguration("");
        appConfig.setStoredUserName("");
        removeAccountsFromManager();

        LanriLorSDKServiceIntentHelper.clearUnifiedPinAndSDKData(context);

        AppConfig.getInstance().clear();
        clearAttachmentCache();
        AttachmentUtils.clearAttachments(context);
        resetProviders();
        IRMUpdateScheduler.cancel(context);

        clearCacheDirectory();
        Log.i("LanriLorEmail", "EmailUtility wipeData complete");
        exitApp();
    }

    /**
     * AccountManagerFuture.getResult blocks, so removal runs on a separate thread while this one
     * waits in join; an interrupt is logged and the wipe continues without waiting further.
     */
    private static void removeAccountsFromManager() {
        Runnable removeAccountInAccountManagerTask = new RemoveAccountsTask();
        final Thread removeAccountsThread = new Thread(removeAccountInAccountManagerTask, "removeAccountsInAccountManager");
        removeAccountsThread.start();
        try {
            removeAccountsThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "Thread interrupted " + e.getMessage());
        }
    }

    /**
     * FileUtils.deleteDirectory removes the cache directory itself along with its contents; a
     * failure only prints the stack trace.
     */
    private static void clearCacheDirectory() {
        final Context context = Email.getAppContext();
        File dir = context.getCacheDir();
        try {
            FileUtils.deleteDirectory(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance method, unlike the rest; scans every installed application with no extra flags and
     * returns true on the first exact package-name match.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<ApplicationInfo> list = pm.getInstalledApplications(0);

        for (ApplicationInfo ri : list) {
            if (ri.packageName.equals(packagename)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

}
