/*
 * Sets up an email account from an incoming container configuration. A caller gets the singleton
 * with getInstance, supplies the configuration through setContainerConfiguration and calls
 * loadAccount, which looks up a matching stored account on a background task. With no match, the
 * handler reports readiness or fetches enrollment credentials first. With a match, it loads the
 * stored configuration and checkConfiguration compares the two. Applying a configuration copies
 * its values into the account, toggles calendar and contacts activities, tells the sync services
 * about changed sync modes and re-applies policy, and results reach the caller only through the
 * ConfigurationCallback most recently set.
 */
package com.lanrilor.email.configuration;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanrilor.contacts.activities.ContactEditorActivity;
import com.lanrilor.contacts.activities.ContactSelectionActivity;
import com.lanrilor.contacts.activities.ShowOrCreateActivity;
import com.lanrilor.email.ConfigurationManager;
import com.lanrilor.email.Controller;
import com.lanrilor.email.Email;
import com.lanrilor.email.NotificationController;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.setup.AccountSettingsUtils;
import com.lanrilor.email.broadcastreceiver.IRMUpdateScheduler;
import com.lanrilor.email.login.PasscodeUtility;
import com.lanrilor.email.sdk.InboxSDKInterface;
import com.lanrilor.email.sdk.InboxSDKInterfaceImpl;
import com.lanrilor.email.service.EmailServiceUtils;
import com.lanrilor.email.smime.SMIMEDownloadService;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.Policy;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.EmailAsyncTask;
import com.lanrilor.exchange.ExchangeService;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.util.Logger;

import java.util.List;

/**
 * Loads the existing account and configuration,
 * checks the configuration for changes
 * and applies the configuration.
 */
public class EmailConfigurationHandler {
    /**
     * Receives the outcomes of loadAccount and checkConfiguration; in this class
     * onConfigurationApplied is only called with true, after the save that follows a
     * checkConfiguration.
     */
    public interface ConfigurationCallback {
        /**
         * Called with code 19 when organizationId is blank, and with code 5 when no account
         * matches but other accounts are stored.
         */
        public void onError(MessagingException exception);

        /**
         * Called when no matching account exists and a password or certificate is available,
         * including a password fetched from enrollment.
         */
        public void onConfigurationReady(EmailContainerConfiguration emailContainerConfiguration);

        /**
         * Called when a matching account exists and the incoming configuration differs from the
         * stored one; the handler itself is passed along with the account and the new
         * configuration.
         */
        public void onConfigurationChanged(Account account, EmailContainerConfiguration emailContainerConfiguration, EmailConfigurationHandler emailConfigurationHandler);

        /**
         * Called when neither the configuration nor any fallback source supplies a password or
         * certificate.
         */
        public void onCredentialsRequired();

        /**
         * Called after configuration has been applied.
         *
         * @param configurationApplied Whether the configuration was applied.
         */
        void onConfigurationApplied(boolean configurationApplied);
    }

    private final static String TAG = EmailConfigurationHandler.class.getSimpleName();
    /**
     * Shared by LoadAccountTask and SDKManagerTask.
     */
    private final EmailAsyncTask.Tracker tracker = new EmailAsyncTask.Tracker();
    /**
     * Created lazily by getInstance; the fields below keep their values across every use of the
     * singleton.
     */
    static EmailConfigurationHandler instance;
    Context context;
    /**
     * The stored configuration from ConfigurationManager, the baseline that containerConfiguration
     * is compared against; applyConfiguration dereferences it, so it must be loaded first.
     */
    private EmailContainerConfiguration currentConfiguration;
    /**
     * The incoming configuration; it must be set before loadAccount, checkConfiguration or
     * applyConfiguration is called.
     */
    EmailContainerConfiguration containerConfiguration;
    ConfigurationCallback callback;
    private AccountStorage accountStorage;
    Account account;
    /**
     * Set by checkConfiguration and cleared by the next profile save, which then applies the
     * configuration once.
     */
    boolean checked;
    /**
     * Passed to IRMUpdateScheduler.schedule by scheduleIrmUpdate.
     */
    private long timeout;

    private EmailConfigurationHandler() {
        context = Email.getAppContext();
        accountStorage = new AccountStorage(Email.getAppContext());
        timeout = 5000L;
    }

    /**
     * Gets the singleton instance and sets the callback on it.
     *
     * @param cb The callback. If null is passed, an empty callback is used instead.
     * @return The configuration handler instance.
     */
    public synchronized static EmailConfigurationHandler getInstance(ConfigurationCallback cb) {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if(instance == null){
            instance = new EmailConfigurationHandler();
        }
        // Each call replaces the callback, so only the latest caller receives events; a null
        // argument installs EmptyCallback, so callback is never left null here.
        if (cb != null) {
            instance.callback = cb;
        } else {
            instance.callback = instance.new EmptyCallback();
        }
        return instance;
    }

    /**
     * Empty {@link ConfigurationCallback} used when the caller of
     * {@link #getInstance(ConfigurationCallback)} passes no callback.
     */
    class EmptyCallback implements ConfigurationCallback {
        @Override
        public void onError(MessagingException exception) {
        }

        @Override
        public void onConfigurationReady(EmailContainerConfiguration emailContainerConfiguration) {
        }

        @Override
        public void onConfigurationChanged(Account account, EmailContainerConfiguration emailContainerConfiguration, EmailConfigurationHandler emailConfigurationHandler) {
        }

        @Override
        public void onCredentialsRequired() {
        }

        @Override
        public void onConfigurationApplied(boolean configurationApplied) {
        }
    }

    /**
     * Compares the five sync settings of container with containerConfiguration, and only when any
     * of them differ does it adjust alarms through SettingsHelper(context, 1); the contacts alarm
     * is only switched off here, and only when containerConfiguration.calendarSyncSetting is 0.
     */
    private void updateSyncSettings(EmailContainerConfiguration container) {
        SettingsHelper helper = new SettingsHelper(context, 1);

        //check to see if any of the ones below have changed.
        if (container.calendarSyncSetting != containerConfiguration.calendarSyncSetting ||
                container.contactsSyncSetting != containerConfiguration.contactsSyncSetting ||
                container.emailSyncSetting != containerConfiguration.emailSyncSetting ||
                container.taskSyncSetting != containerConfiguration.taskSyncSetting ||
                container.noteSyncSetting != containerConfiguration.noteSyncSetting) {
            // settings changed.
            if (containerConfiguration.calendarSyncSetting == 0) {
                helper.updateContactsAlarm(false);
            }
            // Example: a container.calendarSyncSetting of 0 gives updateEmailAlarm(false), and any
            // other value gives updateEmailAlarm(true).
            if (container.calendarSyncSetting == 0) {
                helper.updateEmailAlarm(false);
            } else {
                helper.updateEmailAlarm(true);
            }
        }
        // Runs even when none of the compared settings changed.
        PasscodeUtility.setConfigurationApplied(true);
    }

    /**
     * Inside the runnable given to EmailAsyncTask.runAsync, copies the incoming configuration into
     * account, commits it and starts services; when checked is set, it then applies the
     * configuration once and reports onConfigurationApplied(true).
     */
    private void saveProfileAsync(final Account account) {
        EmailAsyncTask.runAsync(new Runnable() {
            public void run() {
                account.flags &= ~0x20;
                try {
	                // Records the account on the handler from inside the runnable.
	                EmailConfigurationHandler.this.account = account;
	                account.flags &= ~0x103;
	                account.syncInterval = ConfigurationUtility.toSyncInterval(containerConfiguration.syncInterval);
                    account.displayName = containerConfiguration.displayName;
                    account.userName = containerConfiguration.userName;
                    account.senderName = containerConfiguration.senderName;
                    account.signature = containerConfiguration.signature;
                    account.syncLookback = containerConfiguration.syncLookback;
                    account.resetSetting = containerConfiguration.resetSetting;
                    account.flags |= 1;

                    //For Exchange accounts, apply the profile's auto sync setting
                    if (account.getProtocol(context).equals("eas")) {
                        // Auto-sync is set on the platform account of type com.lanrilor.exchange
                        // for the com.lanrilor.email.provider authority, following the
                        // configuration's autoSync value.
                        ContentResolver.setSyncAutomatically(new android.accounts.Account(account.emailAddress, "com.lanrilor.exchange"),
                                "com.lanrilor.email.provider", ConfigurationUtility.isEnabled(containerConfiguration.autoSync));
                    }
                    ConfigurationUtility.saveProfileData(containerConfiguration, account.id);
                } catch (Exception e) {
	                Log.e("LanriLorEmail", "Getting Exception while saving profile data", e);
                }
                AccountSettingsUtils.commitSettings(context, account);
                Email.updateAccountComponents(context);
                new EmailServiceUtils();
                EmailServiceUtils.startServices(context);
                LanriLorEmailEnums.SyncingMode calendarSyncingMode, contactsSyncingMode;
                // checked is cleared before applyConfiguration because applyConfiguration reaches
                // saveProfileAsync again through updateComponentStates, and that nested save then
                // takes the else branch instead of applying again.
                if (checked) {
                    checked = false;
                    instance.applyConfiguration(account);
                    callback.onConfigurationApplied(true);
                } else {
                    // Without a pending check, only the static sync-mode ordinals are refreshed
                    // from the incoming configuration, the same way applyConfiguration sets them.
                    calendarSyncingMode = ConfigurationUtility.getCalendarSyncingMode(containerConfiguration);
                    contactsSyncingMode = ConfigurationUtility.getContactsSyncingMode(containerConfiguration);
                    ConfigurationUtility.calendarSyncingMode = calendarSyncingMode.ordinal();
                    ConfigurationUtility.contactsSyncingMode = contactsSyncingMode.ordinal();
                }
            }
        });
    }

    /**
     * @return The email container configuration.
     */
    public final EmailContainerConfiguration getContainerConfiguration() {
        return containerConfiguration;
    }

    /**
     * Set the container configuration.
     *
     * @param containerConfiguration The configuration.
     */
    public final void setContainerConfiguration(EmailContainerConfiguration containerConfiguration) {
        this.containerConfiguration = containerConfiguration;
    }

    /**
     * Applies the configuration.
     *
     * @param account The account.
     */
    public final void applyConfiguration(Account account) {
        Context context = Email.getAppContext();
        LanriLorEmailEnums.SyncingMode oldCalendarSyncingMode, newCalendarSyncingMode, oldContactsSyncingMode, newContactsSyncingMode;
        // Old modes come from currentConfiguration and new ones from containerConfiguration, and
        // currentConfiguration is dereferenced further down, so both must be loaded.
        oldCalendarSyncingMode = ConfigurationUtility.getCalendarSyncingMode(currentConfiguration);
        oldContactsSyncingMode = ConfigurationUtility.getContactsSyncingMode(currentConfiguration);
        newCalendarSyncingMode = ConfigurationUtility.getCalendarSyncingMode(containerConfiguration);
        newContactsSyncingMode = ConfigurationUtility.getContactsSyncingMode(containerConfiguration);
        int newCalendarSyncingModeInt = newCalendarSyncingMode.ordinal();
        int newContactsSyncingModeInt = newContactsSyncingMode.ordinal();
        // The static ordinals are updated before any branch, so they hold the new modes even when
        // nothing changed.
        ConfigurationUtility.calendarSyncingMode = newCalendarSyncingModeInt;
        ConfigurationUtility.contactsSyncingMode = newContactsSyncingModeInt;
        int changes = 0;
        boolean calendarChanged, contactsChanged;
        calendarChanged = newCalendarSyncingMode != oldCalendarSyncingMode;
        contactsChanged = newContactsSyncingMode != oldContactsSyncingMode;
        // changes encodes what differs: 2 for both, 0 for calendar only, 1 for contacts only and
        // -1 for neither. Example: calendar going from NATIVE to LANRILOR with contacts unchanged
        // gives 0.
        if (calendarChanged && contactsChanged) {
            changes = 2;
        } else if (calendarChanged) {
            changes = 0;
        } else if (contactsChanged) {
            changes = 1;
        } else {
            changes = -1;
        }

        // With no mode change, only the sync settings and components are updated; otherwise the
        // services are also told through onSyncModeChanged.
        if (changes == -1) {
            updateSyncSettings(containerConfiguration);
            updateComponentStates(account);
        } else {
            updateComponentStates(account);
            SettingsHelper helper = new SettingsHelper(context, 1);

            // The modes passed here and used for the notifications below are read back from
            // SettingsHelper(context, 1), not taken from containerConfiguration.
            EmailUtility.updatePimSyncModes(containerConfiguration.organizationId, helper.getCalendarSyncingMode(), helper.getContactsSyncingMode());

            LanriLorEmailEnums.SyncingMode calendarMode = helper.getCalendarSyncingMode(), contactsMode = helper.getContactsSyncingMode();
            // Sync notifications are sent for NATIVE on channel 0, channel 1 or both, depending on
            // which of calendar and contacts are in LANRILOR mode. When neither is LANRILOR, no
            // notification is sent.
            if (calendarMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR) &&
                    contactsMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR)) {
                NotificationController.getInstance(this.context).updateSyncNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 0);
                NotificationController.getInstance(this.context).updateSyncNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 1);
            } else {
                if (calendarMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR) &&
                        contactsMode.equals(LanriLorEmailEnums.SyncingMode.NATIVE)) {
                    NotificationController.getInstance(this.context).updateSyncNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 1);
                } else if (contactsMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR) &&
                        calendarMode.equals(LanriLorEmailEnums.SyncingMode.NATIVE)) {
                    NotificationController.getInstance(this.context).updateSyncNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 0);
                }
            }
            // The Exchange service and the Controller both receive the same account id and changes
            // code.
            ExchangeService.onSyncModeChanged(account.id, changes);
            Controller.getInstance(this.context).onSyncModeChanged(account.id, changes);
        }

        boolean enableAttachment,enablePlainText;
		// True when the setting differs in either direction, not only when it becomes enabled.
		enableAttachment = containerConfiguration.attachmentSetting != currentConfiguration.attachmentSetting;
	    enablePlainText = containerConfiguration.plainTextSetting != currentConfiguration.plainTextSetting;

        // A change to either setting reloads the account's policy by policyKey and applies it to
        // the account again.
        if (enableAttachment || enablePlainText) {
            Policy policy = Policy.load(context, account.policyKey);
            Policy.applyToAccount(Email.getAppContext(), account, policy);
        }

        // The S/MIME download starts only on the change from 0 to 1, not when the setting stays
        // enabled.
        if (containerConfiguration.smimeEnabled == 1 && currentConfiguration.smimeEnabled == 0) {
            SMIMEDownloadService.startDownload(this.context);
        }
    }

    /**
     * Loads an account.
     */
    public final void loadAccount() {
        // A null configuration is only logged, and no callback fires.
        if (containerConfiguration != null) {
            // organizationId must be non-blank after trimming; for example, a value of only spaces
            // trims to length 0 and fails with code 19.
            if (containerConfiguration.organizationId != null && containerConfiguration.organizationId.trim().length() != 0) {
                new LoadAccountTask(tracker).execute();
            } else {
                callback.onError(new MessagingException(19));
            }
        }
        else {
        	Log.e("LanriLorEmail", "Getting email configuration, Cannot configure enail container.");
        }
    }

    /**
     * Starts the profile save, then enables or disables calendar and contacts activities from
     * containerConfiguration, which must be set.
     */
    public final void updateComponentStates(Account account) {
        ConfigurationManager.getInstance().setStatus("");
        saveProfileAsync(account);
        Context context = Email.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        ComponentName calendarWS, calenderNonWS, peopleWS, peopleNonWS, contacts, contactsShow, contactsCreate;
        calendarWS = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity_WS");
        calenderNonWS = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity");
        peopleWS = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity_WS");
        peopleNonWS = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity");

        contacts = new ComponentName(packageName, ContactSelectionActivity.class.getName());
        contactsShow = new ComponentName(packageName, ShowOrCreateActivity.class.getName());
        contactsCreate = new ComponentName(packageName, ContactEditorActivity.class.getName());

        // Any non-zero calendarEnabled enables both calendar activities, and 0 disables both.
        if(containerConfiguration.calendarEnabled == 0) {
            // DONT_KILL_APP keeps the app process running while its own components change state.
            packageManager.setComponentEnabledSetting(calenderNonWS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(calendarWS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(calenderNonWS, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(calendarWS, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        // The same rule applies to contactsEnabled across the two people activities and the
        // selection, show-or-create and editor activities.
        if(containerConfiguration.contactsEnabled == 0) {
            packageManager.setComponentEnabledSetting(peopleNonWS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(peopleWS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(contacts, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(contactsShow, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(contactsCreate, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else {
            packageManager.setComponentEnabledSetting(peopleNonWS, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(peopleWS, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(contacts, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(contactsShow, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(contactsCreate, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Chooses between asking for credentials, re-saving an unchanged configuration and reporting a
     * changed one; it expects account and currentConfiguration to be set, as LoadAccountTask does
     * before calling it.
     */
    public final void checkConfiguration() {
        boolean authDataMissing = false;
        // Set first so that the save triggered below applies the configuration; the flag stays set
        // on the credentials and changed branches.
        checked = true;
        // Don't automatically configure container if no auth data is available
        if ((TextUtils.isEmpty(containerConfiguration.password) &&
                TextUtils.isEmpty(containerConfiguration.certificate))) {
            // With no password or certificate, falls back to the HostAuth password of the first
            // stored account and copies it into the incoming configuration.
            Account acc = accountStorage.getFirstAccount();
            if (acc != null) {
                HostAuth hostAuth = acc.getHostAuth(context);
                if (!TextUtils.isEmpty(hostAuth.password))
                    containerConfiguration.password = hostAuth.password;
                else
                    authDataMissing = true;
            } else
                authDataMissing = true;
        }
        if (authDataMissing) {
            callback.onCredentialsRequired();
        } else if (containerConfiguration.equals(currentConfiguration)) {
            updateSyncSettings(currentConfiguration);
            saveProfileAsync(account);
        } else {
            callback.onConfigurationChanged(account, containerConfiguration, this);
        }

    }

    /**
     * Calls cancel before schedule, then schedules with the timeout value set in the constructor.
     */
    public final void scheduleIrmUpdate() {
        IRMUpdateScheduler.cancel(context);
        IRMUpdateScheduler.schedule(context, timeout);

    }

    /**
     * Replaces currentConfiguration with a new EmailContainerConfiguration built from the
     * ConfigurationManager configuration.
     */
    public final boolean loadCurrentConfiguration() {
        currentConfiguration = new EmailContainerConfiguration(ConfigurationManager.getInstance().getConfiguration());
        return currentConfiguration != null || currentConfiguration.userName.equals(containerConfiguration.userName);
    }

    /**
     * Looks up the account in doInBackground and hands the result to onPostExecute, which picks
     * the next step.
     */
    private class LoadAccountTask extends EmailAsyncTask<Void, Void, Object[]> {
        public LoadAccountTask(Tracker tracker) {
            super(tracker);
        }

        @Override
        protected Object[] doInBackground(Void... none) {
            // Prefix the user name with the domain when one is set.
            String hostuser = containerConfiguration.domain;
            String user = containerConfiguration.userName;
            if (!(hostuser == null || hostuser.equals(""))) {
                user = hostuser + "\\" + user;
            }

            Account account = accountStorage.findAccount(-1, containerConfiguration.emailAddress, user);
            List<Account> accounts = accountStorage.getAccounts();
            boolean hasAccounts = accounts != null && !accounts.isEmpty();
            // Result order: the matching account or null, the stored account count, and whether
            // any account is stored.
            return new Object[] {
                    account,
                    accountStorage.getAccountCount(),
                    hasAccounts,
            };
        }

        @Override
        protected void onPostExecute(Object[] result) {
            if (result != null) {
                Account account = (Account) result[0];
                // With no match, any other stored account blocks setup with a toast and code 5;
                // otherwise the configuration is ready when it has a password or certificate, and
                // enrollment credentials are fetched when it has neither.
                if (account == null) {
                    if ((Boolean) result[2]) {
                        Toast.makeText(context, context.getText(R.string.another_account_exist_toast), Toast.LENGTH_LONG).show();
                        callback.onError(new MessagingException(5));
                    } else if (containerConfiguration.password == null || containerConfiguration.password.isEmpty()) {
                        if (containerConfiguration.certificate == null || containerConfiguration.certificate.isEmpty()) {
                        	SDKManagerTask sdkTask = new SDKManagerTask(tracker);
                        	sdkTask.execute(containerConfiguration);
                        }
                        else {
                        	callback.onConfigurationReady(containerConfiguration);
                        }
                    } else {
                        callback.onConfigurationReady(containerConfiguration);
                    }
                } else {
                    // With a match, the account is remembered and the stored configuration is
                    // loaded before checkConfiguration, which compares against it.
                    EmailConfigurationHandler.this.account = account;
                    currentConfiguration = new EmailContainerConfiguration(ConfigurationManager.getInstance().getConfiguration());
                    checkConfiguration();
                }
            }
        }
    }
    
    /**
     * Async task that fetches and sets Email username password credentials
     * from enrollment credentials if available
     *
     */
    private class SDKManagerTask extends EmailAsyncTask
    {
    	/**
    	 * Filled by fetchEnrollmentCredentials; password stays null unless the two user names
    	 * match.
    	 */
    	String username;
    	String password;
    	public SDKManagerTask(Tracker track)
    	{
    		super(track);
    	}
    	@Override
        protected Object doInBackground(Object[] params)
        {
    		return fetchEnrollmentCredentials();
        }
    	@Override
        protected void onPostExecute(Object result) 
    	{	
    		// On success the password goes into the incoming configuration, and
    		// ConfigurationUtility is reset before readiness is reported.
    		String password = (String)result;
    		if(!TextUtils.isEmpty(password))
    		{
    			containerConfiguration.password = password;
    			ConfigurationUtility.reset();
    			callback.onConfigurationReady(containerConfiguration);
    		}
    		else
    		{
    			// A null or empty result asks the caller for credentials.
    			callback.onCredentialsRequired();
    		}
        }
    	
    	/**
    	 * Retrieve and return the enrollment password only if the enrollment username is
    	 * same as profile logged in username.
    	 * @return The enrollment password, or null if the SDK fails to retrieve credentials
    	 * or the profile username and enrollment username don't match.
    	 **/
    	private String fetchEnrollmentCredentials()
        {
    		Logger.debug("In EmailconfigurationActivity.SDKManagerTask : Trying to get enrollment username, password");
    		InboxSDKInterface sdk = new InboxSDKInterfaceImpl(context);
    		
    		try 
    		{
    			username = sdk.getEnrollmentUsername();
    			// Compared case-insensitively with the user name that EmailUtility.getFullUserName
    			// combines with the domain.
    			String profileUsername = EmailUtility.getFullUserName(containerConfiguration.userName, containerConfiguration.domain);
    			if(username != null && username.equalsIgnoreCase(profileUsername))
    			{
    				password = sdk.getEnrollmentPassword();
    				Logger.debug("In EmailconfigurationActivity.SDKManagerTask : Got enrollment password");
    			}
    			else
    			{
    				Logger.warn("Enrollment username and profile username do not match " + "so, enrollment password will not be used to authenticate email login ");
    			}
    		} 
    		catch (LanriLorSDKException e) 
    		{
    			// SDK failures are logged and leave password as it was, which is null for a new
    			// task.
    			Logger.error(e.getMessage());
    		}
    		return password;
        }
    }
}
