/*
 * Launch activity that decides where the app goes at start. It checks the SDK locked state and
 * readiness, and drives an InboxLoginDelegate through each lifecycle callback. Once the SDK is
 * ready, it reads the account, mailbox and message ids from the intent and runs startup work as
 * background tasks. Helpers submit account, mailbox-id and SDK-status checks to a shared queue
 * keyed "TaskQueueCommonKey", and the callback objects call back into package-visible methods such
 * as verifyAccount, lookupMailboxId, startMailboxFinder and openEmailActivity. Its two forwarding
 * paths, startConfigurationActivity and openEmailActivity, both finish this activity after
 * starting the next screen.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrilor.analytics.AnalyticsFacade;
import com.lanrilor.email.MailPreferences;
import com.lanrilor.email.AppConfig;
import com.lanrilor.email.Email;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.setup.AccountSettings;
import com.lanrilor.email.configuration.EmailConfigurationActivity;
import com.lanrilor.email.configuration.EmailConfigurationManager;
import com.lanrilor.email.configuration.EmailContainerConfiguration;
import com.lanrilor.email.sdk.InboxLoginDelegate;
import com.lanrilor.email.login.PasscodePolicy2;
import com.lanrilor.email.service.MailServiceStarter;
import com.lanrilor.email.utility.DebugLogIntents;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.locked.LockedStateChecker;
import com.lanrilor.emailcommon.utility.BackgroundTasks;
import com.lanrilor.emailcommon.utility.IntentHelper;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.executor.ResultCallback;
import com.lanrilor.executor.SuccessCallback;
import com.lanrilor.login.LoginController;
import com.lanrilor.login.SDKLoginSessionManager;
import com.lanrilor.sdk.LanriLorSDKException;

public class StartupActivity extends Activity implements LoginController.TimeOutListener
{
	static final String TAG = StartupActivity.class.getSimpleName();
	/**
	 * Created lazily by getSessionManager, so read it through that getter rather than directly.
	 */
	SDKLoginSessionManager sessionManager;
	LockedStateChecker readinessChecker;
	MailboxFinder mailboxFinder;
	/**
	 * Filled from the launch intent in initializeFromIntent; openEmailActivity treats -1 for the
	 * mailbox or message id as absent.
	 */
	long accountId;
	long mailboxId;
	long messageId;
	/**
	 * Set only when a running finder is canceled, so onStart can restart the lookup after the
	 * activity comes back.
	 */
	private boolean inboxLookupCanceled;
	/**
	 * Holds the startup intent task so onStop can cancel it with the rest of the group.
	 */
	private final BackgroundTasks.Group backgroundTasks = new BackgroundTasks.Group();
	private InboxLoginDelegate inboxLoginDelegate;
	private AppConfig appConfig;
	/**
	 * One callback instance is shared by every MailboxFinder this activity creates.
	 */
	private final MailboxFinder.Callback mailboxFinderCallback = new StartupMailboxFinderCallback(this);

	/**
	 * Maps the DEBUG_PANE_MODE extra "1" or "2" to that number; any other value, a missing extra
	 * or no extras at all gives 0.
	 */
	private static int getDebugPaneMode(final Intent intent)
	{
		final Bundle extras = intent.getExtras();
		if (extras != null)
		{
			final String modeString = extras.getString("DEBUG_PANE_MODE");
			if ("1".equals(modeString))
			{
				return 1;
			}
			else if ("2".equals(modeString))
			{
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Create and return an intent to show the message list for the given account.
	 */
	public static Intent createMailboxIntent(long accountId)
	{
		final Uri.Builder uriBuilder = IntentHelper.newViewBuilder("/view/mailbox");
		IntentHelper.appendAccountId(uriBuilder, accountId);
		return IntentHelper.createIntent(uriBuilder.build());
	}

	/**
	 * Create and return an intent to create and navigate to a message list in the chosen mailbox
	 * for the chosen account.
	 *
	 * @param accountId account id
	 * @param mailboxId mailbox id
	 * @param messageId message id
	 * @return a new intent.
	 */
	public static Intent createMailboxIntentWithIds(long accountId, long mailboxId, long messageId)
	{
		final Uri.Builder uriBuilder = IntentHelper.newViewBuilder("/view/mailbox");
		IntentHelper.appendAccountId(uriBuilder, accountId);
		IntentHelper.appendMailboxId(uriBuilder, mailboxId);
		IntentHelper.appendMessageId(uriBuilder, messageId);
		return IntentHelper.createIntent(uriBuilder.build());
	}

	/**
	 * The Boolean result reaches the callback through addCallback on the queued AccountCheckTask.
	 */
	private void runAccountTaskForBoolean(final long theAccountId, ResultCallback<Boolean> callback)
	{
		QueueManager.getInstance().submitCallable("TaskQueueCommonKey", new AccountCheckTask(this, theAccountId)).addCallback(callback);
	}

	private void runAccountTaskForLong(final long theAccountId, SuccessCallback<Long> callback)
	{
		// Unlike the other two queue helpers, this one registers its callback with onSuccess
		// instead of addCallback.
		QueueManager.getInstance().submitCallable("TaskQueueCommonKey", new MailboxIdLookupTask(this, theAccountId)).onSuccess(callback);
	}

	/**
	 * Create an activity to navigate to a message list in the default mailbox for the chosen account.
	 *
	 * @param activity  previous activity
	 * @param accountId currently active account id
	 */
	public static void startMailboxActivity(final Activity activity, long accountId)
	{
		activity.startActivity(createMailboxIntent(accountId));
	}

	/**
	 * A null context falls back to the application context.
	 */
	public static void startStartupActivity(final Context context)
	{
		final Intent intent = IntentHelper.createIntent(context, StartupActivity.class);
		final Context useContext = context != null ? context : Email.getAppContext();
		// A context that is not an Activity cannot start an activity in an existing task, so that
		// branch sets task flags first.
		if (useContext instanceof Activity)
		{
			useContext.startActivity(intent);
		}
		else
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			useContext.startActivity(intent);
		}
	}

	/**
	 * Broadcasts a notification delete for the configured user, then hands the configuration to
	 * the configuration manager and passes it as an intent extra. It finishes this activity so it
	 * does not stay behind the configuration screen.
	 */
	private void startConfigurationActivity(final EmailContainerConfiguration emailContainerConfiguration)
	{
		EmailUtility.sendDeleteNotificationBroadcast(emailContainerConfiguration.mUserName);
		final Intent setUpIntent = new Intent(this, EmailConfigurationActivity.class);
		EmailConfigurationManager.getInstance(null).setConfiguration(emailContainerConfiguration);
		setUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setUpIntent.putExtra("configuration", emailContainerConfiguration);
		startActivity(setUpIntent);
		finish();
	}

	private void runTaskForInteger(ResultCallback<Integer> resultCallback)
	{
		QueueManager.getInstance().submitCallable("TaskQueueCommonKey", new SdkStatusCheckTask(this)).addCallback(resultCallback);
	}

	/**
	 * Runs from onResume only when the SDK is unlocked and ready and the session is usable. The
	 * startup intent task runs in the background group, so onStop can cancel it.
	 */
	private void initializeFromIntent()
	{
		ActivityInitializer.initialize(this);
		Log.i(TAG, "StartupActivity Activity");
		final MailServiceStarter mailServiceStarter = new MailServiceStarter();
		mailServiceStarter.start(this);
		final Intent intent = getIntent();
		accountId = IntentHelper.getAccountId(intent);
		mailboxId = IntentHelper.getMailboxId(intent);
		messageId = IntentHelper.getMessageId(intent);

		UiUtilities.setLayoutMode(getDebugPaneMode(intent));

		backgroundTasks.execute(new StartupIntentTask(this, intent));
		Email.setInitializing(false);
	}

	/**
	 * Returns false after forwarding to the configuration screen, true when startup should go on.
	 * A configuration in the intent wins and is also saved; otherwise a stored configuration is
	 * used only when a stored user name exists too. The intent's configuration is saved after the
	 * configuration screen has been started.
	 */
	final boolean handleIntentConfiguration(final Intent intent)
	{
		final EmailContainerConfiguration emailContainerConfiguration = IntentHelper.getConfiguration(intent);
		if (emailContainerConfiguration != null)
		{
			startConfigurationActivity(emailContainerConfiguration);
			appConfig.setStoredConfiguration(emailContainerConfiguration.getAsString());
			return false;
		}
		else
		{
			final String storedEmailConfiguration = appConfig.getStoredConfiguration();
			final String storedUserName = appConfig.getStoredUserName();
			if (!EmailUtility.isNullOrEmpty(storedEmailConfiguration) && !EmailUtility.isNullOrEmpty(storedUserName))
			{
				startConfigurationActivity(new EmailContainerConfiguration(storedEmailConfiguration));
				return false;
			}
			return true;
		}
	}

	private SDKLoginSessionManager getSessionManager()
	{
		if (null == sessionManager)
		{
			sessionManager = new SDKLoginSessionManager(this);
		}
		return sessionManager;
	}

	private boolean isSdkReady()
	{
		// Both the app-wide flag and the session manager's initialization must hold.
		return Email.isSdkReady() && getSessionManager().isInitialized();
	}

	private boolean isSessionUsable()
	{
		// A valid session is only required when a passcode is enabled
		boolean isSessionValid = false;
		try
		{
			// An SDK exception here counts as an invalid session, so with no passcode the session
			// is still usable.
			isSessionValid = getSessionManager().isSessionValid();
		}
		catch (LanriLorSDKException ignored) {}

		return isSessionValid || !PasscodePolicy2.isPasscodeEnabled();
	}

	/**
	 * Does nothing when no finder runs, so inboxLookupCanceled marks only a lookup that was really
	 * interrupted.
	 */
	private void cancelMailboxFinder()
	{
		if (mailboxFinder != null)
		{
			inboxLookupCanceled = true;
			mailboxFinder.cancel();
			mailboxFinder = null;
		}
	}

	final void startMailboxFinder()
	{
		Log.i("LanriLorEmail", "Inbox not found.  Starting mailbox finder...");
		// Canceling first keeps a single finder running at a time.
		cancelMailboxFinder();
		mailboxFinder = new MailboxFinder(this, accountId, 0, mailboxFinderCallback);
		mailboxFinder.start();
		this.setContentView(R.layout.waiting_for_sync_message);
		// With mailboxFinder now set, the rebuilt menu also gets the welcome menu.
		invalidateOptionsMenu();
	}

	final void lookupMailboxId()
	{
		runAccountTaskForLong(accountId, new MailboxIdLookupCallback(this));
	}

	final void verifyAccount()
	{
		runAccountTaskForBoolean(accountId, new AccountCheckCallback(this));
	}

	final void checkSdkStatus()
	{
		runTaskForInteger(new SdkStatusCheckCallback(this));
	}

	final boolean startFromStoredConfiguration()
	{
		Log.i(TAG, "Checking for existing configuration ");
		final String configuration_string = appConfig.getStoredConfiguration();
		// Expects a non-null stored value, because equals is called on it; an empty string means
		// nothing is stored.
		if (!configuration_string.equals(""))
		{
			Log.i(TAG, "Account configuration present . Starting configuration.." );
			final EmailContainerConfiguration emailContainerConfiguration = new EmailContainerConfiguration().getStringAsObject(configuration_string);
			startConfigurationActivity(emailContainerConfiguration);
			return true;
		}
		return false;
	}

	/**
	 * Picks the most specific target. With messageId 7, all three ids are used even when mailboxId
	 * is -1. With messageId -1 and mailboxId 3, the account and mailbox are used. With both -1,
	 * only the account is used.
	 */
	final void openEmailActivity()
	{
		// Must start the inbox
		final Intent intent = (messageId != -1) ? EmailActivity.createIntent(this, accountId, mailboxId, messageId)
											  : (mailboxId != -1) ? EmailActivity.createIntent(this, accountId, mailboxId)
																  : EmailActivity.createIntent(this, accountId);
		startActivity(intent);
		finish();
	}

	private boolean isSdkLocked()
	{
		return Email.getLockedState().isLocked();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Results go to the login delegate only when one was created and the SDK is unlocked.
		if (inboxLoginDelegate != null && !isSdkLocked())
		{
			inboxLoginDelegate.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appConfig = AppConfig.getInstance();
		readinessChecker = new LockedStateChecker(this);

		// When isLocked returns false for the launch intent, only the splash layout is shown and
		// no delegate is created. Every later delegate call is then skipped by its null check.
		if (!readinessChecker.isLocked(getIntent()))
		{
			Log.d(TAG, "App is not ready for SDK init. Both an email profile and an account is missing! ");
			setContentView(R.layout.splash);
			return;
		}

		// initialize SDK
		inboxLoginDelegate = new InboxLoginDelegate(this);
		inboxLoginDelegate.initSession(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.debug_log_email_menu, menu);
		// The debug log menu is always inflated, but welcome items appear only while a mailbox
		// finder exists.
		if (mailboxFinder == null)
		{
			return super.onCreateOptionsMenu(menu);
		}
		else
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.welcome, menu);
			return true;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Delegate teardown and the analytics flush happen only when a delegate exists and the SDK
		// is unlocked.
		if (inboxLoginDelegate != null && !isSdkLocked())
		{
			inboxLoginDelegate.onDestroy();
			AnalyticsFacade.getInstance(this).flush();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Account settings consumes the tap; both debug items fall through to the superclass
		// result.
		if (item.getItemId() == R.id.account_settings)
		{
			AccountSettings.openForAccount(this, accountId);
			return true;
		}
		else
		{
			if (item.getItemId() == R.id.debug_log_enable_menu_item)
			{
				final boolean loggingEnabled = MailPreferences.getInstance(this).isEmailFileLoggingEnabled();
				MailPreferences.getInstance(this).setEmailFileLoggingEnabled(!loggingEnabled);
				// Invalidating makes onPrepareOptionsMenu relabel the toggle and enable or disable
				// the email item.
				super.invalidateOptionsMenu();
			}

			if (item.getItemId() == R.id.debug_log_email_menu_item)
			{
				Log.d(TAG, "Emailing debug logs....");
				DebugLogIntents.configureDebugSettings(this);
				Intent logIntent = DebugLogIntents.createDebugLogsShareMultipleIntent();
				startActivity(Intent.createChooser(logIntent, getString(R.string.select_email_client)));
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (inboxLoginDelegate != null && isSdkReady())
		{
			inboxLoginDelegate.onPause();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Assumes both debug items are in the menu, since findItem results are used without null
		// checks. The toggle title names the action a tap will take.
		final boolean loggingEnabled = MailPreferences.getInstance(this).isEmailFileLoggingEnabled();
		final MenuItem emailDebugLogFile = menu.findItem(R.id.debug_log_email_menu_item);
		final MenuItem enableDebugLog = menu.findItem(R.id.debug_log_enable_menu_item);

		if (loggingEnabled)
		{
			emailDebugLogFile.setEnabled(true);
			enableDebugLog.setTitle(getString(R.string.disable_debugging_log));
		}
		else
		{
			emailDebugLogFile.setEnabled(false);
			enableDebugLog.setTitle(getString(R.string.enable_debugging_log));
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The flag is cleared right after reading, so only the first resume after it was set
		// counts as a restart.
		final boolean isRestart = Email.isInitializing();
		Email.setInitializing(false);
		// On a restart without a ready SDK, any configuration in the intent is saved for the
		// stored-configuration paths to pick up, and the activity closes.
		if (isRestart && !isSdkReady())
		{
			final EmailContainerConfiguration emailContainerConfiguration = IntentHelper.getConfiguration(getIntent());
			if (emailContainerConfiguration != null)
			{
				appConfig.setStoredConfiguration(emailContainerConfiguration.getAsString());
			}
			finish();
		}

		else
		{
			if (!isSdkLocked())
			{
				if (isSdkReady() && isSessionUsable())
				{
					AnalyticsFacade.getInstance(this).trackEvent("App Launch");
					initializeFromIntent();
				}
			}

			// The delegate resumes whenever the SDK is ready, even when it is locked or the
			// session is unusable.
			if (inboxLoginDelegate != null && isSdkReady())
			{
				inboxLoginDelegate.onResume();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (inboxLoginDelegate != null)
		{
			inboxLoginDelegate.onStart();
		}

		// Pairs with onStop: a lookup canceled while stopped restarts here once the SDK is
		// unlocked.
		if (!isSdkLocked() && inboxLookupCanceled)
		{
			inboxLookupCanceled = false;
			Log.d(TAG, "inbox lookup canceled previously, starting again");
			startMailboxFinder();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (inboxLoginDelegate != null)
		{
			inboxLoginDelegate.onStop();
		}

		if (!isSdkLocked())
		{
			// Canceling the finder sets inboxLookupCanceled, so onStart will restart it.
			cancelMailboxFinder();
			backgroundTasks.cancelAll();
		}
	}

	@Override
	public void onTimeOut(LoginController loginController)
	{
		// A login timeout re-runs the session login through the delegate's static helper.
		InboxLoginDelegate.loginWithSession(loginController, this);
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		// The idle timeout resets only while a login is required and the SDK is unlocked.
		if (inboxLoginDelegate != null && !isSdkLocked() && inboxLoginDelegate.isLoginRequired())
		{
			inboxLoginDelegate.resetIdleTimeout();
		}
	}

	@Override
	public void startActivity(Intent intent)
	{
		// setFlags replaces any flags set by callers, such as CLEAR_TOP in
		// startConfigurationActivity, for every activity started from here.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		super.startActivity(intent);
	}
}
