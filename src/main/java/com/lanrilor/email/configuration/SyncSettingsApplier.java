/*
 * Applies the stored calendar and contacts sync modes to the Exchange sync account for one
 * address. The constructor reads the modes once from SettingsHelper, and applyAllSettings then
 * handles calendar and contacts in turn. For each, the mode decides whether the Android provider
 * or the app's own provider is syncable and syncs automatically, may add a launcher shortcut, and
 * enables or disables the matching in-app screens through PackageManager.
 */
package com.lanrilor.email.configuration;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrilor.contacts.activities.ContactEditorActivity;
import com.lanrilor.contacts.activities.ContactSelectionActivity;
import com.lanrilor.contacts.activities.ShowOrCreateActivity;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.utility.ObjectSerializer;
import com.google.common.annotations.VisibleForTesting;

public class SyncSettingsApplier
{
	private final Context context;
	private final String accountName;
	private final LanriLorEmailEnums.SyncingMode contactsSyncMode, calendarSyncMode;
	private final LanriLorEmailEnums.SyncingMode calendarSyncModeOther,contactsSyncModeOther;
	
	/**
	 * To be used only in unit tests.
	 */
	@VisibleForTesting
    public SyncSettingsApplier()
	{
		// Every field is left null, so applyAllSettings would throw on the switch over a null
		// mode; only the two-argument constructor supports it.
		this.context = null;
		this.accountName = null;
		this.contactsSyncMode = null;
		this.calendarSyncMode = null;
		this.calendarSyncModeOther = null;
		this.contactsSyncModeOther = null;
	}
	
	public SyncSettingsApplier(Context context, String accountName)
	{
		this.context = context;
		this.accountName = accountName;
		
		// The active modes come from the helper built with 1; the helper built with 2 fills the
		// two Other fields.
		SettingsHelper generalSecuritySettings = new SettingsHelper(this.context, 1);
		SettingsHelper echSecuritySettings = new SettingsHelper(this.context, 2);
		
		this.contactsSyncMode = generalSecuritySettings.getContactsSyncMode();
		this.calendarSyncMode = generalSecuritySettings.getCalendarSyncMode();
        this.calendarSyncModeOther = echSecuritySettings.getCalendarSyncMode();
        this.contactsSyncModeOther = echSecuritySettings.getContactsSyncMode();
	}
	

    /**
     * Sets both calendar activities to the same state; flag 1 is PackageManager.DONT_KILL_APP.
     */
    private void setCalendarAppEnabled(int state)
    {
    	PackageManager pm = this.context.getPackageManager();
    	String packageName = this.context.getPackageName();
        ComponentName secureCalendarComponent = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity_WS");
        ComponentName calendarComponent = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity");
        pm.setComponentEnabledSetting(secureCalendarComponent, state, 1);
        pm.setComponentEnabledSetting(calendarComponent, state, 1);
    }

	/**
	 * androidSync drives the Android calendar provider and lanrilorSync the app's own provider;
	 * each value sets both the syncable state and the automatic-sync switch. Example: NATIVE
	 * passes 1 and 0, so the Android provider syncs and the app's does not.
	 */
	private void configureCalendarSync(Account syncAccount, int androidSync, int lanrilorSync)
	{
		ContentResolver.setIsSyncable(syncAccount, "com.android.calendar", androidSync);
		ContentResolver.setSyncAutomatically(syncAccount, "com.android.calendar", ObjectSerializer.toBoolean(androidSync));
		ContentResolver.setIsSyncable(syncAccount, "com.lanrilor.calendar", 1);
		ContentResolver.setIsSyncable(syncAccount, "com.lanrilor.calendar", lanrilorSync);
		ContentResolver.setSyncAutomatically(syncAccount, "com.lanrilor.calendar", ObjectSerializer.toBoolean(lanrilorSync));
	}
	
	/**
	 * NONE and NATIVE leave the in-app calendar disabled; LANRILOR, or any other mode, enables it.
	 * Only LANRILOR adds the launcher shortcut.
	 */
	private void applyCalendarSettings()
	{
		// Sync account of type com.lanrilor.exchange named by the address given to the
		// constructor.
		Account syncAccount = new Account(this.accountName, "com.lanrilor.exchange");
		int state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		switch (this.calendarSyncMode)
		{
			case NONE:
				configureCalendarSync(syncAccount, 0, 0);
				break;
			case NATIVE:
				configureCalendarSync(syncAccount, 1, 0);
				break;
			case LANRILOR:
				EmailUtility.addCalendarShortcut(this.context, true);
				configureCalendarSync(syncAccount, 0, 1);
				state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				break;
			// An unlisted mode enables the screens but leaves every sync setting and shortcut
			// untouched.
			default:
				state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				break;
		}
		setCalendarAppEnabled(state);
	}
	
    private void setContactsAppEnabled(int state)
    {
        PackageManager pm = this.context.getPackageManager();
        String packageName = this.context.getPackageName();
        ComponentName contactComponent = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity");
        ComponentName secureContactComponent = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity_WS");
        ComponentName contactSelection = new ComponentName(packageName, ContactSelectionActivity.class.getName());
        ComponentName showOrCreateContact = new ComponentName(packageName, ShowOrCreateActivity.class.getName());
        ComponentName newContact = new ComponentName(packageName, ContactEditorActivity.class.getName());
        pm.setComponentEnabledSetting(contactComponent, state, 1);
        pm.setComponentEnabledSetting(secureContactComponent, state, 1);
        pm.setComponentEnabledSetting(contactSelection, state, 1);
        pm.setComponentEnabledSetting(showOrCreateContact, state, 1);
        pm.setComponentEnabledSetting(newContact, state, 1);
    }

	/**
	 * Same pattern as configureCalendarSync, applied to the contacts providers; static because it
	 * needs no instance state.
	 */
	private static void configureContactsSync(Account syncAccount, int androidSync, int lanrilorSync)
	{
		ContentResolver.setIsSyncable(syncAccount, "com.android.contacts", androidSync);
		ContentResolver.setSyncAutomatically(syncAccount, "com.android.contacts", ObjectSerializer.toBoolean(androidSync));

		ContentResolver.setIsSyncable(syncAccount, "com.lanrilor.contactsprovider", 1);
		ContentResolver.setIsSyncable(syncAccount, "com.lanrilor.contactsprovider", lanrilorSync);
		ContentResolver.setSyncAutomatically(syncAccount, "com.lanrilor.contactsprovider", ObjectSerializer.toBoolean(lanrilorSync));
	}
	
	/**
	 * Mode handling is the same as for calendar: the in-app contacts screens are enabled only for
	 * LANRILOR or an unlisted mode.
	 */
	private void applyContactsSettings()
	{
		Account syncAccount = new Account(this.accountName, "com.lanrilor.exchange");
		int state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		
		switch (this.contactsSyncMode)
		{
			case NONE:
				configureContactsSync(syncAccount, 0, 0);
				break;
			case NATIVE:
				configureContactsSync(syncAccount, 1, 0);
				break;
			case LANRILOR:
				EmailUtility.addContactsShortcut(this.context, true);
				configureContactsSync(syncAccount, 0, 1);
				state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				break;
			// As for calendar, an unlisted mode changes no sync setting.
			default:
				state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				break;
		}
		setContactsAppEnabled(state);
	}


	/**
	 * Runs calendar then contacts; each step reads only its own mode field.
	 */
	public void applyAllSettings()
	{
		applyCalendarSettings();
		
		applyContactsSettings();
	}
}
