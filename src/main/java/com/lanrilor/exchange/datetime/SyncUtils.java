/*
 * Turns directory search results and stored sync records into MatrixCursor rows for contact
 * queries. It also picks calendar and contact sync adapters and the event URI from the settings'
 * sync modes, checks an account's automatic sync, and converts times to and from ISO text. Both
 * cursor builders first map projection columns to slots, then fill one reused row per record,
 * building a name when none is given. Adapter and URI choice each read a new SettingsHelper, so
 * every call follows the current setting. The three calendar format and parse methods are instance
 * methods; the rest are static.
 */
package com.lanrilor.exchange.datetime;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract.Contacts;
import android.text.format.Time;

import com.lanrilor.calendar.AWCalendarContract;
import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.adapter.AWCalendarSyncAdapter;
import com.lanrilor.exchange.adapter.CalendarSyncAdapter;
import com.lanrilor.exchange.provider.GalResult;
import com.lanrilor.exchange.provider.SyncRecordStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SyncUtils {

    /**
     * The trailing Z is quoted literal text, not a zone marker, so the output reads as UTC only
     * because formatTime sets the formatter's zone to UTC.
     */
    public static final String ISO_DATE_PATTERN = new String("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Returns null when the result or the projection is null. Columns are found by scanning the
     * projection, so if a name appears twice the last index wins, and unrecognised columns stay
     * null in every row.
     */
    public static Cursor buildGalCursor(String[] projection, GalResult gal) {
        if (gal == null || projection == null)
            return null;
        int displayNameIndex = -1;
        int displayNameAltIndex = -1;
        int emailAddressIndex = -1;
        int idIndex = -1;
        int lookupIndex = -1;
        // Build a ContentResolve friendly cursor
        for (int i = 0; i < projection.length; i++) {
            String col = projection[i];
            if (Contacts.DISPLAY_NAME.equals(col) || Contacts.DISPLAY_NAME_PRIMARY.equals(col)) {
                displayNameIndex = i;
            } else if (Contacts.DISPLAY_NAME_ALTERNATIVE.equals(col)) {
                displayNameAltIndex = i;
            } else if (Contacts.Data.DATA1.equals(col)) {
                emailAddressIndex = i;
            } else if (Contacts._ID.equals(col)) {
                idIndex = i;
            } else if (Contacts.LOOKUP_KEY.equals(col)) {
                lookupIndex = i;
            }
        }
        // One row array is reused for all results; addRow copies its values into the cursor, so
        // overwriting slots on the next pass leaves earlier rows unchanged.
        Object[] row = new Object[projection.length];
        MatrixCursor mc = new MatrixCursor(projection);
        final int n = gal.galData.size();
        for (int i = 0; i < n; i++) {
            GalResult.GalData galData = gal.galData.get(i);
            String firstName = galData.getProperty("firstName");
            String lastName = galData.getProperty("lastName");
            String displayName = galData.getProperty("displayName");
            // Synthesize display name if none was provided
            if (displayName == null) {
                if ((firstName != null) && (lastName != null)) {
                    displayName = firstName + ' ' + lastName;
                } else if (firstName != null) {
                    displayName = firstName;
                } else if (lastName != null) {
                    displayName = lastName;
                }
            }
            // The name, possibly built above, is written back before serialize runs below, so the
            // lookup key carries it.
            galData.putProperty("displayName", displayName);
            if (displayNameIndex != -1) {
                row[displayNameIndex] = displayName;
            }
            if (displayNameAltIndex != -1) {
                // The alternative name uses last-first order, e.g. Lee Ann, and otherwise falls
                // back to displayName.
                if ((firstName != null) && (lastName != null)) {
                    row[displayNameAltIndex] = lastName + ' ' + firstName;
                } else {
                    row[displayNameAltIndex] = displayName;
                }
            }
            if (emailAddressIndex != -1) {
                row[emailAddressIndex] = galData.getProperty("emailAddress");
            }
            // Synthesize a _id; it's unimportant in this projection
            if (idIndex != -1) {
                // IDs are the 1-based result position, so the first row gets 1.
                row[idIndex] = (i + 1);
            }
            if (lookupIndex != -1) {
                // The lookup key is the serialized result, percent-encoded by Uri.encode so
                // reserved characters survive inside a URI.
                row[lookupIndex] = Uri.encode(galData.serialize());
            }
            mc.addRow(row);
        }
        return mc;
    }

    /**
     * Same column mapping and name building as buildGalCursor, applied to a record store but with
     * no _id column; a null store or projection gives null.
     */
    public static Cursor buildContactCursor(String[] projection, SyncRecordStore recordStore) {
        if (recordStore == null || projection == null)
            return null;
        int displayNameIndex = -1;
        int displayNameAltIndex = -1;
        int emailAddressIndex = -1;
        int lookupIndex = -1;
        // Build a ContentResolve friendly cursor
        for (int i = 0; i < projection.length; i++) {
            String col = projection[i];
            if (Contacts.DISPLAY_NAME.equals(col) || Contacts.DISPLAY_NAME_PRIMARY.equals(col)) {
                displayNameIndex = i;
            } else if (Contacts.DISPLAY_NAME_ALTERNATIVE.equals(col)) {
                displayNameAltIndex = i;
            } else if (Contacts.Data.DATA1.equals(col)) {
                emailAddressIndex = i;
            }
            else if (Contacts.LOOKUP_KEY.equals(col)) {
                lookupIndex = i;
            }
        }
        Object[] row = new Object[projection.length];
        MatrixCursor mc = new MatrixCursor(projection);
        final int n = recordStore.records.size();
        for (int i = 0; i < n; i++) {
            SyncRecordStore.SyncRecord syncRecord = recordStore.records.get(i);
            String firstName = syncRecord.getValue("firstName");
            String lastName = syncRecord.getValue("lastName");
            String displayName = syncRecord.getValue("displayName");
            // Synthesize display name if none was provided
            if (displayName == null) {
                if ((firstName != null) && (lastName != null)) {
                    displayName = firstName + ' ' + lastName;
                } else if (firstName != null) {
                    displayName = firstName;
                } else if (lastName != null) {
                    displayName = lastName;
                }
            }
            syncRecord.putValue("displayName", displayName);
            if (displayNameIndex != -1) {
                row[displayNameIndex] = displayName;
            }
            if (displayNameAltIndex != -1) {
                if ((firstName != null) && (lastName != null)) {
                    row[displayNameAltIndex] = lastName + ' ' + firstName;
                } else {
                    row[displayNameAltIndex] = displayName;
                }
            }
            // When the email column is requested, a record with no emailAddress is skipped
            // entirely, so the cursor can hold fewer rows than the store has records.
            if (emailAddressIndex != -1) {
                if (syncRecord.getValue("emailAddress") == null) {
                    continue;
                }
                row[emailAddressIndex] = syncRecord.getValue("emailAddress");
            }
            if (lookupIndex != -1) {
                row[lookupIndex] = Uri.encode(syncRecord.serialize());
            }
            mc.addRow(row);
        }
        return mc;
    }

    /**
     * Utility method to check if native calendar sync is enabled, and pick the correct adapter for
     * handling calendar events.
     */
    public static com.lanrilor.exchange.adapter.AbstractSyncAdapter getCalendarSyncAdapter(EasSyncService svc) {
        // NATIVE mode maps to CalendarSyncAdapter and every other mode to AWCalendarSyncAdapter.
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);

        switch (settingsHelper.getCalendarSyncMode()) {
        case NATIVE:
            return new com.lanrilor.exchange.adapter.CalendarSyncAdapter(svc);
        default:
            return new com.lanrilor.exchange.adapter.AWCalendarSyncAdapter(svc);
        }
    }

    /**
     * Pairs the modes the other way round from getCalendarSyncAdapter: NATIVE gives
     * AWCalendarSyncAdapter, and any other mode gives CalendarSyncAdapter.
     */
    public static com.lanrilor.exchange.adapter.AbstractSyncAdapter getLegacyCalendarSyncAdapter(EasSyncService svc) {
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        switch(settingsHelper.getCalendarSyncMode()){
            case NATIVE:
                return new AWCalendarSyncAdapter(svc);
            default:
                return new CalendarSyncAdapter(svc);
        }
    }

    /**
     * Contacts mode NATIVE yields BrandingBitmapListener and any other mode ContactsSyncAdapter,
     * the reverse of getSyncAdapter.
     */
    public static com.lanrilor.exchange.adapter.AbstractSyncAdapter getAltSyncAdapter(EasSyncService svc) {
        com.lanrilor.exchange.adapter.AbstractSyncAdapter syncAdapter;
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        switch (settingsHelper.getContactsSyncMode()) {
            case NATIVE:
                syncAdapter = new com.lanrilor.exchange.adapter.BrandingBitmapListener(svc);
                break;
            default:
                syncAdapter =  new com.lanrilor.exchange.adapter.ContactsSyncAdapter(svc);
                break;
        }
        return syncAdapter;
    }

    /**
     * NATIVE contacts mode yields ContactsSyncAdapter, and any other mode yields
     * BrandingBitmapListener.
     */
    public static com.lanrilor.exchange.adapter.AbstractSyncAdapter getSyncAdapter(EasSyncService svc) {
        com.lanrilor.exchange.adapter.AbstractSyncAdapter syncAdapter;
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        switch (settingsHelper.getContactsSyncMode()) {
            case NATIVE:
                syncAdapter =  new com.lanrilor.exchange.adapter.ContactsSyncAdapter(svc);
                break;
            default:
                syncAdapter = new com.lanrilor.exchange.adapter.BrandingBitmapListener(svc);
                break;
        }
        return syncAdapter;

    }

    // Type 65 checks calendar sync, 66 checks contacts sync; any other type counts as enabled.
    public static boolean isSyncEnabled(int type, com.lanrilor.emailcommon.provider.model.Account mAccount){
        boolean isSyncEnabled = false;
        // The account is reloaded by id, and if it does not load the result is false. Otherwise
        // the result starts true, and the platform account used for the automatic-sync lookup is
        // built from the reloaded email address.
        Account account = new AccountLoader(Email.getAppContext()).loadAccount(mAccount.mId);
        if(account!=null){
            isSyncEnabled = true;
            android.accounts.Account ewsAccount = new android.accounts.Account(account.getEmailAddress(), "com.lanrilor.exchange");
            if(type==65){
                isSyncEnabled =ContentResolver.getSyncAutomatically(ewsAccount, EmailUtility.getCalendarPackageName());
            }else if(type==66){
                isSyncEnabled =ContentResolver.getSyncAutomatically(ewsAccount, EmailUtility.getContactsPackageName());
            }
        }
        return isSyncEnabled;
    }

    /**
     * NATIVE mode starts from the platform events URI and other modes from the app's own calendar
     * events URI. Either one is passed through asSyncAdapterUri with the address and account type.
     */
    public static Uri getCalendarUri(String emailAddress) {
        Uri calendarAuthority;
        SettingsHelper settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        switch (settingsHelper.getCalendarSyncMode()) {
            case NATIVE:
                calendarAuthority = CalendarContract.Events.CONTENT_URI;
                calendarAuthority = CalendarSyncAdapter.asSyncAdapterUri(calendarAuthority, emailAddress, "com.lanrilor.exchange");
                break;
            default:
                calendarAuthority = AWCalendarContract.Events.CONTENT_URI;
                calendarAuthority = AWCalendarSyncAdapter.asSyncAdapterUri(calendarAuthority, emailAddress, "com.lanrilor.exchange");
                break;
        }
        return calendarAuthority;
    }
    public static String formatTime(Time exceptionTime) {
        // The Time fields are read in the device's default zone and the instant is printed in UTC,
        // so 10:30 local at UTC+2 prints as 08:30. Time and Calendar both count months from 0, so
        // month passes through unchanged.
        Calendar cal = Calendar.getInstance();
        cal.set(exceptionTime.year, exceptionTime.month, exceptionTime.monthDay
                , exceptionTime.hour, exceptionTime.minute);
        // Milliseconds are zeroed so the .SSS field prints 000.
        cal.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_DATE_PATTERN );
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(cal.getTime());
    }

    /**
     * Formats a calendar in UTC with the ISO date pattern.
     */
    public String formatCalendar (Calendar calendar) {
        // Needs a SyncUtils instance, unlike the static helpers. The pattern comes from
        // IsoDateFormat, not from this class's ISO_DATE_PATTERN.
        return formatCalendarWith(calendar, TimeZone.getTimeZone("UTC"), IsoDateFormat.ISO_DATE_PATTERN);
    }

    /**
     * Formats the calendar's time in the given time zone with the given pattern.
     */
    public String formatCalendarWith (Calendar calendar, TimeZone timeZone, String datePattern) {
        // A new formatter is built on every call, because SimpleDateFormat is not thread-safe and
        // its zone is changed here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(calendar.getTime());
    }

    public Calendar parseCalendar(String rawDate){

        IsoDateFormat isoDateFormat = new IsoDateFormat();

        //Parse as UTC, then re-format in the local time zone.
        String localTime =  formatCalendarWith( isoDateFormat.parse(rawDate, TimeZone.getTimeZone("UTC"), Locale.getDefault()), TimeZone.getDefault(), IsoDateFormat.ISO_DATE_PATTERN);
        // Parses the local text with the default zone, so the returned calendar comes from the
        // device's zone rather than UTC.
        Calendar provided =  isoDateFormat.parse(localTime, TimeZone.getDefault(),  Locale.getDefault());;

        return provided;
    }
}
