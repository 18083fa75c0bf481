/*
 * Pushes the stored calendar and contacts sync modes for one account name onto the platform sync
 * framework and the app's activities. The constructor reads the modes from SettingsHelper
 * instances built with 1 and 2. applySyncSettings then uses the modes read with 1 to set
 * syncability and auto-sync on the platform and app providers, and to enable or disable the
 * matching activities.
 */
package com.lanrilor.email.configuration;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.lanrilor.contacts.activities.ContactEditorActivity;
import com.lanrilor.contacts.activities.ContactSelectionActivity;
import com.lanrilor.contacts.activities.ShowOrCreateActivity;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.utility.ConversionUtilities;
import com.google.common.annotations.VisibleForTesting;

public class PIMDataSync {
    private final Context context;
    private final String accountName;
    private final LanriLorEmailEnums.SyncingMode contactsSyncMode;
    private final LanriLorEmailEnums.SyncingMode calendarSyncMode;
    private final LanriLorEmailEnums.SyncingMode secondaryCalendarMode;
    private final LanriLorEmailEnums.SyncingMode secondaryContactsMode;
    

    /**
     * Leaves every field null, so applySyncSettings cannot run on an instance built this way,
     * because switching on a null mode throws NullPointerException.
     */
    @VisibleForTesting
    public PIMDataSync(){
        context = null;
        accountName = null;
        contactsSyncMode = null;
        calendarSyncMode = null;
        secondaryCalendarMode = null;
        secondaryContactsMode = null;
    }

    public PIMDataSync(Context ctx, String accountName){
        this.context = ctx;
        this.accountName = accountName;

        // Modes are read once here, so later changes in SettingsHelper need a new instance.
        SettingsHelper primarySettings = new SettingsHelper(context, 1);
        SettingsHelper secondarySettings = new SettingsHelper(context, 2);

        this.contactsSyncMode = primarySettings.getContactsSyncingMode();
        this.calendarSyncMode = primarySettings.getCalendarSyncingMode();

        this.secondaryCalendarMode = secondarySettings.getCalendarSyncingMode();
        this.secondaryContactsMode = secondarySettings.getContactsSyncingMode();
    }

    /**
     * Sets the platform calendar authority's syncable state to calAutoWipe and the app calendar
     * authority's to enabled, with auto-sync following each value through
     * ConversionUtilities.toBoolean.
     */
    private static void setCalendarSync(Account account, int calAutoWipe, int enabled){
        ContentResolver.setIsSyncable(account, CalendarContract.AUTHORITY, calAutoWipe);
        ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, ConversionUtilities.toBoolean(calAutoWipe));
        // The app authority is set to 1 and then to enabled, so the second call decides its final
        // state.
        ContentResolver.setIsSyncable(account, "com.lanrilor.calendar", 1);
        ContentResolver.setIsSyncable(account, "com.lanrilor.calendar", enabled);
        ContentResolver.setSyncAutomatically(account, "com.lanrilor.calendar", ConversionUtilities.toBoolean(enabled));
    }

    /**
     * Mirrors setCalendarSync for the platform contacts authority and the app contacts provider.
     */
    private static void setContactsSync(Account account, int autoWipe, int enabled){
        ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, autoWipe);
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, ConversionUtilities.toBoolean(autoWipe));
        ContentResolver.setIsSyncable(account, "com.lanrilor.contactsprovider", 1);
        ContentResolver.setIsSyncable(account, "com.lanrilor.contactsprovider", enabled);
        ContentResolver.setSyncAutomatically(account, "com.lanrilor.contactsprovider", ConversionUtilities.toBoolean(enabled));
    }

    public final void applySyncSettings(){
        // Component state: 1 enabled, 2 disabled
        int contactsAutoWipe = 1;
        int calendarAutoWiper = 1;

        // Both Account objects built in this method use type com.lanrilor.exchange and the same
        // name.
        Account primary = new Account(accountName, "com.lanrilor.exchange");
        // NATIVE syncs only the platform provider, NONE syncs neither, and LANRILOR syncs only the
        // app provider. The calendar activities are enabled only in LANRILOR mode.
        switch (calendarSyncMode) {
            case NATIVE:
                // Example: NATIVE gives setCalendarSync(primary, 1, 0) and the value 2, which
                // disables both calendar activities below.
                calendarAutoWiper = 2;
                setCalendarSync(primary, 1, 0);
                break;
            case NONE:
                calendarAutoWiper = 2;
                setCalendarSync(primary, 0, 0);
                break;
            case LANRILOR:
                calendarAutoWiper = 1;
                EmailUtility.setCalendarEnabled(context, true);
                setCalendarSync(primary, 0, 1);
                break;
        }

        // Passed straight to setComponentEnabledSetting; a mode outside the three cases above
        // leaves it at 1, which enables the activities.
        int calenderSetting = calendarAutoWiper;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ComponentName calCompent = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity_WS");
        packageManager.setComponentEnabledSetting(calCompent, calenderSetting, PackageManager.DONT_KILL_APP);

        calCompent = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity");
        packageManager.setComponentEnabledSetting(calCompent, calenderSetting, PackageManager.DONT_KILL_APP);

        Account secondary = new Account(accountName, "com.lanrilor.exchange");
        switch (contactsSyncMode) {
            case NATIVE:
                contactsAutoWipe = 2;
                setContactsSync(secondary, 1, 0);
                break;
            case NONE:
                contactsAutoWipe = 2;
                setContactsSync(secondary, 0, 0);
                break;
            case LANRILOR:
                contactsAutoWipe = 1;
                EmailUtility.setContactsEnabled(context, true);
                setContactsSync(secondary, 0, 1);
                break;
        }

        packageManager = context.getPackageManager();
        packageName = context.getPackageName();
        ComponentName people = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity");
        ComponentName peopleWS = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity_WS");

        ComponentName contactSelection = new ComponentName(packageName, ContactSelectionActivity.class.getName());
        ComponentName showOrCreate = new ComponentName(packageName, ShowOrCreateActivity.class.getName());
        ComponentName contactEditor = new ComponentName(packageName, ContactEditorActivity.class.getName());
        // One value drives all five contacts activities, as calendarAutoWiper does for calendar
        // above.
        packageManager.setComponentEnabledSetting(people, contactsAutoWipe, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(peopleWS, contactsAutoWipe, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(contactSelection, contactsAutoWipe, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(showOrCreate, contactsAutoWipe, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(contactEditor, contactsAutoWipe, PackageManager.DONT_KILL_APP);
    }
}
