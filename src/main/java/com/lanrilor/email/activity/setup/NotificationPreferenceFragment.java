/*
 * Shows and stores notification settings for one account: the account's own notify and vibrate
 * flags and ringtone, a do-not-disturb summary row, and matching notify, vibrate and ringtone
 * choices kept on the account's priority-sender mailbox. onCreateFragment inflates the screen and
 * starts LoadAccountTask for the account passed in the arguments. When the account and mailbox
 * arrive, loadPreferences copies their flag bits and ringtones into the widgets. On pause,
 * savePreferences writes the widget state back to the account store and the mailbox, but only
 * while settingsChanged is true. onStartFragment also binds the widgets if both objects are
 * already loaded and preferencesLoaded is still false.
 */
package com.lanrilor.email.activity.setup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.lanrilor.email.AppConfig;
import com.lanrilor.email.Email;
import com.lanrilor.email.R;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.locked.fragment.LockSafePreferenceFragment;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.Utility;

public class NotificationPreferenceFragment extends
		LockSafePreferenceFragment {

	private static final String ACCOUNT_NOTIFY_PREF = "account_notify";
	private static final String ACCOUNT_RINGTONE_PREF = "account_ringtone";
	private static final String DONOT_DISTURB_PREF = "donot_disturb";
	private static final String ACCOUNT_VIBRATE_CATEGORY_PREF = "account_notifications";
	private static final String ACCOUNT_VIBRATE_PREF = "account_settings_vibrate";
	private static final String PRIORITY_SENDER_NOTIFY_PREF = "priority_sender_notify";
	private static final String PRIORITY_SENDER_RINGTONE_PREF = "priority_sender_ringtone";
	private static final String PRIORITY_SENDER_VIBRATE_CATEGORY_PREF = "priority_sender_notifications";
	private static final String PRIORITY_SENDER_VIBRATE_PREF = "priority_sender_settings_vibrate";

	/**
	 * Starts as the account from the fragment arguments and is replaced by the copy loaded in the
	 * background; savePreferences writes its flags and ringtone back through accountStore.
	 */
	private Account account;
	/**
	 * Stays null until LoadAccountTask finishes, which keeps onStartFragment from binding the
	 * widgets before the data exists.
	 */
	private Mailbox mailbox;

	private CheckBoxPreference accountNotifyPreference;
	private RingtonePreference accountRingtonePreference;
	CheckBoxPreference accountVibratePreference;
	private CheckBoxPreference prioritySenderNotifyPreference;
	private RingtonePreference prioritySenderRingtonePreference;
	CheckBoxPreference prioritySenderVibratePreference;

	Context context;
	/**
	 * While false, pausing saves nothing; loadPreferences and a load that finds no account both
	 * reset it to false.
	 */
	boolean settingsChanged;

	/**
	 * Set by loadPreferences so that onStartFragment does not bind the widgets a second time after
	 * the background load has already done so.
	 */
	private boolean preferencesLoaded;

	private AccountLoader accountStore;
	
	/**
	 * Kept so loadAccount can cancel an earlier load and onDestroyFragment can cancel a pending
	 * one.
	 */
	private AsyncTask<?, ?, ?> loadTask;

	/**
	 * A single instance is shared by both notify checkboxes and both ringtone pickers.
	 */
	private final Preference.OnPreferenceChangeListener changeListener = new NotificationDirtyListener(this);

	/**
	 * Shows the generic summary when do-not-disturb is off or its setting is missing; otherwise
	 * formats the start and end times into the time summary string.
	 */
	private void updateDoNotDisturbSummary(PreferenceScreen doNotDisturbPreference) {
		int dateTimeOption = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_NOON | DateUtils.FORMAT_CAP_MIDNIGHT;
		// Follows the system clock style, so the same start time shows in 24-hour form on a
		// 24-hour device and with AM/PM otherwise.
		if (DateFormat.is24HourFormat(getActivity())) {
			dateTimeOption |= DateUtils.FORMAT_24HOUR;
		}
		SettingsHelper setting = new SettingsHelper(getActivity().getApplicationContext(), 1);
		try {
			final boolean dndStatus = setting.isDndEnabled();
			if (!dndStatus) {
				doNotDisturbPreference.setSummary(R.string.donot_disturb_summary);
				return;
			}
			// Both times use the same format flags, so start and end always share one clock style.
			final long donotDisturbStartTime = setting.getDndStartTime();
			final long donotDisturbEndTime = setting.getDndEndTime();
			final String startTime = DateUtils.formatDateTime(getActivity(), donotDisturbStartTime, dateTimeOption);
			final String endTime = DateUtils.formatDateTime(getActivity(), donotDisturbEndTime, dateTimeOption);
			doNotDisturbPreference.setSummary(String.format(getResources().getString(R.string.donot_disturb_time_summary), startTime, endTime));
		} catch (SettingNotFoundException e) {
			doNotDisturbPreference.setSummary(R.string.donot_disturb_summary);
		}

	}
	
	/**
	 * Requires account and mailbox to be non-null, and the keys must exist in
	 * R.xml.notification_preference, because every findPreference result is cast and used without
	 * a check.
	 */
	private void loadPreferences() {
		preferencesLoaded = true;
		settingsChanged = false;

		// Account notifications
		accountNotifyPreference = (CheckBoxPreference) findPreference(ACCOUNT_NOTIFY_PREF);
		// Bit 1 of the account flags is the notify switch; for example, flags 3 start the box
		// checked and flags 2 start it unchecked.
		accountNotifyPreference.setChecked((account.getFlags() & 1) != 0);
		accountNotifyPreference.setOnPreferenceChangeListener(changeListener);
		accountRingtonePreference = (RingtonePreference) findPreference(ACCOUNT_RINGTONE_PREF);
		accountRingtonePreference.setOnPreferenceChangeListener(changeListener);
		PreferenceScreen doNotDisturbPref = (PreferenceScreen) findPreference(DONOT_DISTURB_PREF);
		updateDoNotDisturbSummary(doNotDisturbPref);
		doNotDisturbPref.setOnPreferenceClickListener(new DonotDisturbPreferenceListener(this, doNotDisturbPref));
		SharedPreferences prefs = accountRingtonePreference.getPreferenceManager().getSharedPreferences();
		// RingtonePreference reads its current value from shared preferences under its key, so the
		// account's ringtone is copied there first; savePreferences reads it back from the same
		// key.
		prefs.edit().putString(ACCOUNT_RINGTONE_PREF, account.getRingtone()).apply();

		// Account vibrate
		accountVibratePreference = (CheckBoxPreference) findPreference(ACCOUNT_VIBRATE_PREF);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Without a vibrator the checkbox is taken out of its category, so the user never sees it.
		if (vibrator.hasVibrator()) {
			boolean vibrateEnabled = (account.getFlags() & 2) != 0;
			accountVibratePreference.setChecked(vibrateEnabled);
			
			accountVibratePreference.setOnPreferenceChangeListener(new NotificationCheckboxListener(this));
		} else {
			// Remove checkbox
			PreferenceCategory category = (PreferenceCategory) findPreference(ACCOUNT_VIBRATE_CATEGORY_PREF);
			category.removePreference(accountVibratePreference);
		}

		// Priority sender notifications
		prioritySenderNotifyPreference = (CheckBoxPreference) findPreference(PRIORITY_SENDER_NOTIFY_PREF);
		// The priority-sender notify state comes from bit 0x80 of the mailbox flags and is
		// separate from the account's own bits.
		prioritySenderNotifyPreference.setChecked((mailbox.mFlags & 0x80) != 0);
		prioritySenderNotifyPreference.setOnPreferenceChangeListener(changeListener);
		prioritySenderRingtonePreference = (RingtonePreference) findPreference(PRIORITY_SENDER_RINGTONE_PREF);
		prioritySenderRingtonePreference.setOnPreferenceChangeListener(changeListener);
		prefs = prioritySenderRingtonePreference.getPreferenceManager().getSharedPreferences();
		// This uses the same shared-preference handoff as the account ringtone, under the
		// priority-sender key.
		prefs.edit().putString(PRIORITY_SENDER_RINGTONE_PREF, mailbox.mRingtoneUri).apply();

		// Priority sender vibrate
		prioritySenderVibratePreference = (CheckBoxPreference) findPreference(PRIORITY_SENDER_VIBRATE_PREF);
		// This reuses the vibrator lookup above, so both vibrate rows are either kept or removed
		// together.
		if (vibrator.hasVibrator()) {
			final boolean vibrateEnabled = (mailbox.mFlags & 0x100) != 0;
			prioritySenderVibratePreference.setChecked(vibrateEnabled);

			prioritySenderVibratePreference.setOnPreferenceChangeListener(new NotificationSecondCheckboxListener(this));
		} else {
			// Remove checkbox
			final PreferenceCategory category = (PreferenceCategory) findPreference(PRIORITY_SENDER_VIBRATE_CATEGORY_PREF);
			category.removePreference(prioritySenderVibratePreference);
		}
	}

	/**
	 * Only bits 1 and 2 of the account flags and bits 0x80 and 0x100 of the mailbox flags are
	 * rewritten; every other bit is carried over unchanged.
	 */
	private void savePreferences() {
		
		int flags = account.getFlags();
		// Account notifications: bit 1 = notify, bit 2 = vibrate
		flags &= ~(1 | 2);
		if (accountNotifyPreference.isChecked()) {
			flags |= 1;
		}
		if (accountVibratePreference.isChecked()) {
			flags |= 2;
		}
		SharedPreferences prefs = accountRingtonePreference.getPreferenceManager().getSharedPreferences();
		// The value is whatever the ringtone picker last stored, or null if the key was never
		// written.
		account.setRingtone(prefs.getString(ACCOUNT_RINGTONE_PREF, null));
		account.setFlags(flags);
		accountStore.updateAccount(account);

		// Priority sender notifications: 0x80 = notify, 0x100 = vibrate
		flags = mailbox.mFlags;
		// For example, mailbox flags 0x181 become 0x001 here, and with only notify checked they
		// end up as 0x081.
		flags &= ~(0x80 | 0x100);
		if (prioritySenderNotifyPreference.isChecked()) {
			flags |= 0x80;
		}
		if (prioritySenderVibratePreference.isChecked()) {
			flags |= 0x100;
		}
		prefs = prioritySenderRingtonePreference.getPreferenceManager().getSharedPreferences();
		mailbox.mRingtoneUri = prefs.getString(PRIORITY_SENDER_RINGTONE_PREF, null);
		mailbox.mFlags = flags;
		// The mailbox is updated from its own content values, which already carry the new flags
		// and ringtone.
		ContentValues cv = mailbox.toContentValues();

		mailbox.update(context, cv);
	}

	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		super.onCreateFragment(savedInstanceState);

		// The preferences must be inflated before loadPreferences, which looks up each row by key.
		addPreferencesFromResource(R.xml.notification_preference);
		// The application context serves the vibrator lookup, the background mailbox query and the
		// mailbox update.
		context = getActivity().getApplicationContext();

		accountStore = new AccountLoader(context);
		// Before either preferences are loaded, migrate the old "vibrate when
		// always or silent" setting
		migrateVibrateSetting();

		Bundle args = getArguments();
		if (args != null) {
			account = (Account) args.getParcelable("account");
			// With a negative id no load starts, so mailbox stays null and onStartFragment never
			// binds the widgets.
			if (account.mId >= 0 && !preferencesLoaded) {
				loadAccount(account.mId);
			}
		}
	}   

	@Override
	protected void onPauseFragment() {
		super.onPauseFragment();

		// Pausing writes only when settingsChanged is set; otherwise the stored account and
		// mailbox are left untouched.
		if (settingsChanged) {
			savePreferences();
		}
	}

	@Override
	protected void onStartFragment() {
	
		if (AppLog.LOGD && Email.debugLogging) {
			Log.d("LanriLorEmail", "NotificationSettingsFragment onStart");
		}
		super.onStartFragment();
		// This branch covers a restart after the load has finished, when both objects are set;
		// preferencesLoaded prevents a second bind.
		if (account != null && mailbox != null) {
			if (!preferencesLoaded) {
				loadPreferences();
			}
		}
	}

	@Override
	protected void onStopFragment() {
		if (AppLog.LOGD && Email.debugLogging) {
			Log.d("LanriLorEmail", "NotificationPreferenceFragment onStop");
		}
		super.onStopFragment();
	}

	@Override
	protected void onDestroyFragment() {
		if (AppLog.LOGD && Email.debugLogging) {
			Log.d("LanriLorEmail", "NotificationPreferenceFragment onDestroy");
		}
		super.onDestroyFragment();
		// Cancelling keeps a late result from reaching a destroyed fragment, and applyLoadResult
		// also checks isCancelled.
		Utility.cancelTask(loadTask);
		loadTask = null;
	}

	/**
	 * The new boolean key is written whenever it is absent, so this runs only until the key
	 * exists. An old value of "always" becomes true; anything else, including no old value,
	 * becomes false.
	 */
	private void migrateVibrateSetting() {
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		if (!prefs.contains(ACCOUNT_VIBRATE_PREF)) {
			// Check for "old" preference - migrate it if it exists
			final String vibrateWhen = prefs.getString("account_settings_vibrate_when", "");
			final boolean vibrateAlways = "always".equals(vibrateWhen);
			prefs.edit().putBoolean(ACCOUNT_VIBRATE_PREF, vibrateAlways).apply();
		}
	}

	/**
	 * Loads the account and its priority-sender mailbox on a pool thread, then applies the result
	 * on the UI thread.
	 */
	private class LoadAccountTask extends AsyncTask<Long, Void, Object[]> {

		protected void applyLoadResult(Object[] loadResult) {
			// A null result or a cancelled task changes nothing.
			if ((loadResult == null) || isCancelled()) {
				return;
			}
			Account loadedAccount = (Account) loadResult[0];
			// If the account no longer exists, the widgets stay unbound and settingsChanged is
			// cleared, so the next pause saves nothing.
			if (loadedAccount == null) {
				settingsChanged = false;
				return;
			}
			account = loadedAccount;
			mailbox = (Mailbox) loadResult[1];
			AppConfig.getInstance().onAccountLoaded(account.mId);
			// Now that both account and mailbox are ready, we can load the
			// preferences
			if ((account != null) && (mailbox != null)) {
				loadPreferences();
			}
		}

		/**
		 * Runs on the background thread; params[0] is the account id given to loadAccount, and the
		 * result is ordered as account first, mailbox second.
		 */
		protected Object[] queryAccountAndMailbox(Long... params) {
			long accountId = params[0];
			Account account = accountStore.getAccount(accountId);
			// Mailbox type 10 holds the priority sender notification settings
			Mailbox prioritySenderMailbox = Mailbox.restoreMailboxOfType(context, accountId, 10);
			return new Object[] { account, prioritySenderMailbox };
		}

		@Override
		protected Object[] doInBackground(Long... params) {
			return queryAccountAndMailbox(params);
		}

		@Override
		protected void onPostExecute(Object[] result) {
			applyLoadResult(result);
		}
	}

	/**
	 * Any earlier load is cancelled first, so only the latest request can bind the widgets.
	 */
	public void loadAccount(long accountId) {
		Utility.cancelTask(loadTask);
		loadTask = new LoadAccountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Long[] { accountId });
	}
}
