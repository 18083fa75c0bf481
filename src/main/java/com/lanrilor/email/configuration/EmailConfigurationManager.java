/*
 * Drives setup of the mail account from a pushed container configuration. A caller gets the
 * singleton with a callback, sets the configuration and calls loadAccountFromConfiguration. A
 * background lookup then refuses a new account while another exists, hands usable credentials to
 * the callback, fetches enrollment credentials, or, for an existing account, compares against the
 * stored configuration in proceedWithSetup. AccountSaveRunnable does the saving from this
 * manager's configuration and, while configurationPending is set, calls back into applyToAccount
 * for sync-mode, policy and S/MIME changes. All steps share the configuration, savedConfiguration
 * and account fields of the one instance.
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
import com.lanrilor.email.AppConfig;
import com.lanrilor.email.Controller;
import com.lanrilor.email.Email;
import com.lanrilor.email.NotificationController;
import com.lanrilor.email.R;
import com.lanrilor.email.broadcastreceiver.IRMUpdateScheduler;
import com.lanrilor.email.login.PasscodePolicy2;
import com.lanrilor.email.sdk.SdkManagerWrapper;
import com.lanrilor.email.sdk.SdkSettings;
import com.lanrilor.email.smime.SMIMEDownloadService;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.Policy;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.EmailAsyncTask;
import com.lanrilor.exchange.ExchangeService;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.util.Logger;

import java.util.List;

public class EmailConfigurationManager
{
	private static final String TAG = EmailConfigurationManager.class.getSimpleName();
	
	/**
	 * Never null once getInstance has run: a null argument is replaced by a NoOpCallback, so later
	 * calls need no null check.
	 */
	ConfigurationCallback callback;
	
	/**
	 * Package-private so AccountSaveRunnable can reach the same manager to finish a pending setup.
	 */
	static EmailConfigurationManager instance;
	
	/**
	 * Tracker shared by AccountLookupTask and SdkCredentialsTask.
	 */
	private final EmailAsyncTask.Tracker executor = new EmailAsyncTask.Tracker();
	
	/**
	 * Snapshot of the stored configuration, loaded when an existing account is found or by
	 * refreshSavedConfiguration; it is the old side of each comparison with configuration.
	 */
	private EmailContainerConfiguration savedConfiguration;
	
    /**
     * The incoming configuration; AccountSaveRunnable reads it, and isPasswordMissing and
     * SdkCredentialsTask may write a password into it.
     */
    EmailContainerConfiguration configuration;

    Context context = Email.getAppContext();
    
    private AccountLoader accountProvider = new AccountLoader(Email.getAppContext());
    
    /**
     * Set from the lookup result or by applyAccountSettings; proceedWithSetup saves this account.
     */
    private Account account;
    
    /**
     * Set by proceedWithSetup and cleared by AccountSaveRunnable, which then runs applyToAccount
     * and reports onResult(true).
     */
    boolean configurationPending;

    /**
     * Delay passed to IRMUpdateScheduler.schedule by scheduleIrmUpdate.
     */
    private long retryDelay = 5000L;

    private EmailConfigurationManager()
	{
	}
    
	/**
	 * Synchronized so only one instance is created; each call replaces the callback, so the latest
	 * caller receives all later events.
	 */
	public static synchronized EmailConfigurationManager getInstance(EmailConfigurationManager.ConfigurationCallback callback) 
	{
		if (instance == null)
		{
			instance = new EmailConfigurationManager();
		}
		
		if (callback != null)
		{
			instance.callback = callback;
		}
		else 
		{
			instance.callback = instance.new NoOpCallback();
		}
		
		return instance;
	}

    /**
     * Compares five password fields of the argument with the current configuration and, on any
     * difference, updates the passcode set and change statuses. applyToAccount passes the current
     * configuration itself, so no field differs and only the lock below runs; proceedWithSetup
     * passes savedConfiguration.
     */
    private void updatePasswordPolicy(EmailContainerConfiguration newConfiguration)
    {
        SettingsHelper securitySettings = new SettingsHelper(context, 1);

        if (newConfiguration.mIsPasswordRequired != configuration.mIsPasswordRequired
            || newConfiguration.mAuthenticationType != configuration.mAuthenticationType
            || newConfiguration.mPasscodeComplexity != configuration.mPasscodeComplexity
            || newConfiguration.mMinPasswordLength != configuration.mMinPasswordLength
            || newConfiguration.mMinPasswordComplexCharacters != configuration.mMinPasswordComplexCharacters)
        {
            // The set status is reset only when the current configuration does not require a
            // password.
            if (configuration.mIsPasswordRequired == 0)
            {
                securitySettings.setPasscodeSetStatus(false);
            }

            if (newConfiguration.mIsPasswordRequired == 0)
            {
                securitySettings.setPasscodeChangeStatus(false);
            } else {
                securitySettings.setPasscodeChangeStatus(true);
            }
        }

        // Runs whether or not any password field changed.
        PasscodePolicy2.setLocked(true);
    }

    /**
     * Queues AccountSaveRunnable, so the account is written after this method returns.
     */
    private void saveAccountInBackground(Account account)
    {
        EmailAsyncTask.runInBackground(new AccountSaveRunnable(this, account));
    }

    /**
     * Runs inside AccountSaveRunnable on the background thread; it stores the account in the
     * account field and copies display name, sender name, signature, sync interval and look-back
     * values from the configuration.
     */
    final void applyAccountSettings(Account account)
    {
        this.account = account;
        int mFlags = this.account.getFlags();
        // Clears bits 0x1, 0x2 and 0x100 of the local copy; bit 0x1 is set again below before the
        // copy is written back with setFlags. Example: flags 0x103 become 0x001.
        mFlags &= ~0x103;
        this.account.setDefaultAccount(CertificateUtils.toBoolean(configuration.mIsDefault));
        this.account.setDisplayName(configuration.mAccountName);
        this.account.setSenderName(configuration.mUserName);
        this.account.setSignature(configuration.mEmailSignature);
        this.account.setSyncInterval(configuration.mSyncFrequency);
        this.account.setSyncLookback(configuration.mMaxEmailAgeFilter);
        this.account.setCalendarSyncLookback(configuration.mMaxCalendarAgeFilter);
        mFlags |= 1;
        this.account.setFlags(mFlags);
        // Only Exchange accounts get an automatic-sync setting, taken from mSyncEmail, for the
        // system account named by the email address.
        if (this.account.getProtocol(context).equals("eas")) {
            ContentResolver.setSyncAutomatically(new android.accounts.Account(this.account.mEmailAddress, "com.lanrilor.exchange"), "com.lanrilor.email.provider", CertificateUtils.toBoolean(configuration.mSyncEmail));
        }
    }

	/**
	 * True when the configuration has neither password nor certificate thumbprint and no stored
	 * receive password can fill the gap; when one exists it is copied into configuration.mPassword
	 * as a side effect. A configuration with a thumbprint but no password is never reported
	 * missing.
	 */
	private boolean isPasswordMissing()
    {
        boolean passwordMissing = false;

        if (TextUtils.isEmpty(configuration.mPassword) && TextUtils.isEmpty(configuration.mCertificateThumbPrint))
        {
            Account existingAccount = accountProvider.getAccount();

            if(existingAccount == null)
                passwordMissing = true;
            else {
                HostAuth recvAuth = existingAccount.getOrCreateHostAuthRecv(context);
                if(!TextUtils.isEmpty(recvAuth.mPassword))
                {
                    configuration.mPassword = recvAuth.mPassword;
                }  else {
                    passwordMissing = true;
                }
            }
        }

        return passwordMissing;
    }

    /**
     * Returns 2 if both calendar and contacts syncing modes changed, 0 if only the calendar mode
     * changed, 1 if only the contacts mode changed and -1 if neither changed.
     */
    private int getSyncingModeChange()
	{
		int changeStatus = 0;
        LanriLorEmailEnums.SyncingMode oldCalendarSyncingMode = CertificateUtils.getCalendarSyncingMode(savedConfiguration);
        LanriLorEmailEnums.SyncingMode oldContactSyncingMode = CertificateUtils.getContactsSyncingMode(savedConfiguration);
        LanriLorEmailEnums.SyncingMode newCalendarSyncingMode = CertificateUtils.getCalendarSyncingMode(configuration);
        LanriLorEmailEnums.SyncingMode newContactSyncingMode = CertificateUtils.getContactsSyncingMode(configuration);
        // The new modes are published to CertificateUtils before the comparison, so that shared
        // state is updated even when nothing changed.
        CertificateUtils.currentCalendarMode = newCalendarSyncingMode.ordinal();
        CertificateUtils.currentContactsMode = newContactSyncingMode.ordinal();
		boolean calendarModeChanged = oldCalendarSyncingMode != newCalendarSyncingMode;
		boolean contactModeChanged = newContactSyncingMode != oldContactSyncingMode;
		
		// Example: calendar NATIVE to LANRILOR with contacts unchanged gives 0; both unchanged
		// gives -1.
		if (calendarModeChanged && contactModeChanged)
		{
			changeStatus = 2;
		}
		else if (calendarModeChanged)
		{
			changeStatus = 0;
		}
		else if (contactModeChanged)
		{
			changeStatus = 1;
		}
		else
		{
			changeStatus = -1;
		}
		
		return changeStatus;	
	}

    /**
     * Enables or disables the in-app calendar screens (two components) and contacts screens (five
     * components) from the configuration: a flag of 0 disables, any other value enables. The last
     * argument 1 is PackageManager.DONT_KILL_APP, so the running app is not stopped.
     */
    private void updateComponentStates() {
        Context context = Email.getAppContext();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        ComponentName secureCalendarComponent = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity_WS");
        ComponentName calendarComponent = new ComponentName(packageName, "com.lanrilor.calendar.AllInOneActivity");
        
        ComponentName secureContactComponent = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity_WS");
        ComponentName contactComponent = new ComponentName(packageName, "com.lanrilor.contacts.activities.PeopleActivity");
        ComponentName contactSelection = new ComponentName(packageName, ContactSelectionActivity.class.getName());
        ComponentName showOrCreateContact = new ComponentName(packageName, ShowOrCreateActivity.class.getName());
        ComponentName newContact = new ComponentName(packageName, ContactEditorActivity.class.getName());

        if(this.configuration.mEnableCalendarApp == 0) {
            pm.setComponentEnabledSetting(calendarComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            pm.setComponentEnabledSetting(secureCalendarComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        } else {
            pm.setComponentEnabledSetting(calendarComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
            pm.setComponentEnabledSetting(secureCalendarComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
        }

        if(this.configuration.mEnableContactApp == 0) {
            pm.setComponentEnabledSetting(contactComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            pm.setComponentEnabledSetting(secureContactComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            pm.setComponentEnabledSetting(contactSelection, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            pm.setComponentEnabledSetting(showOrCreateContact, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
            pm.setComponentEnabledSetting(newContact, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        } else {
            pm.setComponentEnabledSetting(contactComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
            pm.setComponentEnabledSetting(secureContactComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
            pm.setComponentEnabledSetting(contactSelection, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
            pm.setComponentEnabledSetting(showOrCreateContact, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
            pm.setComponentEnabledSetting(newContact, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
        }
    }

	public EmailContainerConfiguration getConfiguration()
	{
		return configuration;
	}
	
	public void setConfiguration(EmailContainerConfiguration config)
	{
		this.configuration = config;
	}
	
	/**
	 * Expects savedConfiguration to be loaded, since it is read here and dereferenced for the
	 * S/MIME check. Unchanged sync modes only update the password policy and finish setup;
	 * otherwise setup is finished, sync settings are reapplied for the address, notifications
	 * refreshed and the change code passed to ExchangeService and Controller.
	 */
	public void applyToAccount(Account account)
	{
        Context context = Email.getAppContext();
        int syncSettingStatus = getSyncingModeChange();
        if (syncSettingStatus == -1) {
            updatePasswordPolicy(this.configuration);
            completeAccountSetup(account);
        } else {
            completeAccountSetup(account);

            SettingsHelper securitySettings = new SettingsHelper(context, 1);

            // The modes are read back from SettingsHelper rather than taken from the
            // configuration.
            EmailUtility.applySyncSettings(configuration.mEmailAddress, securitySettings.getCalendarSyncMode(), securitySettings.getContactsSyncMode());

            LanriLorEmailEnums.SyncingMode calendarSyncingMode = securitySettings.getCalendarSyncMode();
            LanriLorEmailEnums.SyncingMode contactSyncingMode = securitySettings.getContactsSyncMode();
            if(calendarSyncingMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR) && contactSyncingMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR)) {
                // Argument 0 refers to calendar and 1 to contacts, the same codes as
                // getSyncingModeChange; a notification is updated only for a side that is now in
                // LANRILOR mode.
                NotificationController.getInstance(this.context).updateSyncingModeNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 0);
                NotificationController.getInstance(this.context).updateSyncingModeNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 1);
            } else if (calendarSyncingMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR) && contactSyncingMode.equals(LanriLorEmailEnums.SyncingMode.NATIVE)) {
                NotificationController.getInstance(this.context).updateSyncingModeNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 1);
            } else if (contactSyncingMode.equals(LanriLorEmailEnums.SyncingMode.LANRILOR) && calendarSyncingMode.equals(LanriLorEmailEnums.SyncingMode.NATIVE)) {
                NotificationController.getInstance(this.context).updateSyncingModeNotification(LanriLorEmailEnums.SyncingMode.NATIVE, 0);
            }

            ExchangeService.onSyncingModeChanged(account.mId, syncSettingStatus);
            Controller.getInstance(this.context).onSyncingModeChanged(account.mId, syncSettingStatus);
        }

        // Attachment flags are recomputed from the account's stored policy only when the
        // attachment rules differ from the saved configuration.
        if (configuration.isAttachmentPolicyHasChanged(savedConfiguration))
        {
            Policy policy = Policy.restorePolicyWithId(context, account.mPolicyKey);
            Policy.setAttachmentFlagsForNewPolicy(Email.getAppContext(), account, policy);
        }

        // Reprocessing starts only when S/MIME goes from disallowed (0) to allowed (1).
        if (configuration.mAllowSMIME == 1 &&
                savedConfiguration.mAllowSMIME == 0) {
            SMIMEDownloadService.startReprocessing(this.context);
        }
    }

    /**
     * Entry point of the setup flow. A null configuration only logs, with no callback; a null,
     * empty or whitespace-only address fails through the callback without starting the lookup.
     */
    public void loadAccountFromConfiguration()
    {
        if (configuration != null)
        {
            if(configuration.mEmailAddress == null || configuration.mEmailAddress.trim().length() == 0)
            {
                callback.onFailure(new MessagingException(19));
                return;
            }

            new AccountLookupTask(executor).execute();
        } else
        {
            Log.e("LanriLorEmail", "Getting email configuration, Cannot configure enail container.");
        }
    }

    /**
     * Clears the status message, queues the save, then updates component states at once, so the
     * calendar and contacts screens can change before the save finishes.
     */
    public void completeAccountSetup(Account account)
    {
        AppConfig.getInstance().setStatusMessage("");
        saveAccountInBackground(account);
        updateComponentStates();
    }
    
    /**
     * Finds the account matching the configuration in doInBackground and routes the result from
     * onPostExecute.
     */
    private class AccountLookupTask extends EmailAsyncTask<Void, Void, Object[]>
    {
        public AccountLookupTask(EmailAsyncTask.Tracker executor)
		{
			super(executor);
		}

        @Override
        protected Object[] doInBackground(Void... params)
        {
            String domain = configuration.mDomain;
            String userName = configuration.mUserName;

            if (domain != null && !domain.equals(""))
            {
                userName = domain + "\\" + userName;
            }

            Account existingAccount = accountProvider.findAccount(-1L, configuration.mHost, userName);

            List<Account> accounts = accountProvider.getAccounts();
            boolean accountForDeviceExists = accounts != null && !accounts.isEmpty();

            // Layout read by onAccountLoaded: index 0 the matching account or null, 1 the account
            // info, 2 a Boolean that is true when any account is stored.
            return new Object[]{existingAccount, accountProvider.getAccountInfo(), accountForDeviceExists};
        }

        @Override
        protected void onPostExecute(Object[] result)
        {
            onAccountLoaded(result);
        }

        /**
         * A null result does nothing and sends no callback. A new account is refused while another
         * account exists; otherwise it is configured at once when a password or thumbprint is
         * present, or after trying the enrollment credentials.
         */
        protected void onAccountLoaded(Object[] resultArray)
        {
            if(resultArray != null)
            {
                Account existingAccount = (Account) resultArray[0];

                if (existingAccount == null)
                {
                    //if account does not exists but there are existing accounts block configuration of new account
                    if ((Boolean)resultArray[2])
                    {
                        Toast.makeText(context, context.getText(R.string.add_account_restriction), Toast.LENGTH_LONG).show();
                        callback.onFailure(new MessagingException(5));
                    } else if ((configuration.mPassword != null
                            && !configuration.mPassword.isEmpty()) || (configuration.mCertificateThumbPrint != null
                            && !configuration.mCertificateThumbPrint.isEmpty())) {
                        callback.onConfigured(configuration);
                    } else {
                        new SdkCredentialsTask(executor).execute(configuration);
                    }

                } else
                {
                    // The existing account is kept and checked against the stored configuration
                    // before setup goes on.
                    account = existingAccount;
                    savedConfiguration = new EmailContainerConfiguration(AppConfig.getInstance().getStoredConfiguration());
                    proceedWithSetup();
                }
            }
        }
    }
    
    /**
     * Fetches the enrollment user name and password in the background, using the password only
     * when the enrollment user name equals the qualified profile user name, ignoring case.
     */
    private class SdkCredentialsTask extends EmailAsyncTask<EmailContainerConfiguration, Void, String>
	{
    	String password;
    	String enrollmentUsername;
    	
		public SdkCredentialsTask(EmailAsyncTask.Tracker executor)
		{
			super(executor);
		}
		
		@Override
		protected String doInBackground(EmailContainerConfiguration... params)
		{
			Logger.i("In EmailconfigurationActivity.SDKManagerTask : Trying to get enrollment username, password");
			
			SdkSettings manager = new SdkManagerWrapper(context);
			
			try
			{
				enrollmentUsername = manager.getUsername();
				String qualifiedUsername = EmailUtility.qualifyUsername(configuration.mUserName, configuration.mDomain);
				
				if(enrollmentUsername != null && enrollmentUsername.equalsIgnoreCase(qualifiedUsername))
				{
					password = manager.getPassword();
					Logger.i("In EmailconfigurationActivity.SDKManagerTask : Got enrollment password");
				}
				else
				{
					Logger.w("Enrollment username and profile username do not match so, enrollment password will not be used to authenticate email login ");
				}
			} 
			catch (LanriLorSDKException e)
			{
				// An SDK error is logged and leaves the password null, so onPostExecute reports
				// onComplete.
				Logger.e(e.getMessage());
			}
			
			return password;
		}
		
		@Override
		protected void onPostExecute(String password)
		{
			// A found password is written into configuration and saved before onConfigured; a null
			// or empty one ends with onComplete.
			if (!TextUtils.isEmpty(password))
			{
				configuration.mPassword = password;
                CertificateUtils.saveCredentials(configuration);
				callback.onConfigured(configuration);
			} else
			{
				callback.onComplete();
			}
		}
	}
    
    /**
     * Marks a setup as pending, then picks one of three outcomes: a missing password ends with
     * onComplete; a configuration equal to the saved one is saved directly; any other goes to
     * onAccountPrepared, which receives this manager to continue from.
     */
    public void proceedWithSetup() {

        configurationPending = true;

        if(isPasswordMissing())
        {
            callback.onComplete();
        } else if(configuration.equals(savedConfiguration))
        {
            updatePasswordPolicy(savedConfiguration);
            saveAccountInBackground(account);
        } else
        {
            callback.onAccountPrepared(account, configuration, this);
        }
    }
    
    /**
     * Cancels any scheduled IRM update before scheduling one with retryDelay.
     */
    public void scheduleIrmUpdate()
    {
        IRMUpdateScheduler.cancel(context);
        IRMUpdateScheduler.schedule(context, retryDelay);
    }

	/**
	 * Reloads savedConfiguration from the stored configuration held by AppConfig.
	 */
	public boolean refreshSavedConfiguration() {
		savedConfiguration = new EmailContainerConfiguration(AppConfig.getInstance().getStoredConfiguration());
		return savedConfiguration != null || savedConfiguration.mUserName.equals(configuration.mUserName);
	}

    /**
     * Events of the setup flow; each is delivered to the callback set by the latest getInstance
     * call.
     */
    public interface ConfigurationCallback
    {
        void onComplete();

        void onFailure(MessagingException exception);

        void onConfigured(EmailContainerConfiguration configuration);
        
        void onAccountPrepared(Account account, EmailContainerConfiguration configuration, EmailConfigurationManager manager);
        
        void onResult(boolean result);
    }
    
    /**
     * Used when getInstance receives a null callback; every event is ignored.
     */
    class NoOpCallback implements ConfigurationCallback
    {

		@Override
		public void onComplete()
		{
		}

		@Override
		public void onFailure(MessagingException exception)
		{
		}

		@Override
		public void onConfigured(EmailContainerConfiguration configuration)
		{
		}

		@Override
		public void onAccountPrepared(Account account, EmailContainerConfiguration configuration, EmailConfigurationManager manager)
		{
		}

		@Override
		public void onResult(boolean result)
		{
		}
    	
    }
}
