/*
 * Android application class that drives startup and the app's lock state. onPostCreate runs
 * initApp synchronously: crash reporting, preferences, lock listener registration, an initial
 * locked state, and SDK initialization. It then queues the background startup and initialization
 * tasks on QueueManager. The LockStateManager and ActionQueue are static and built lazily from
 * appContext, so they need initApp to have set that field first. The SDK is unlocked either
 * through a V3 callable or through the unified pin flow, where the unlockPending flag lets only
 * one attempt run until handleSdkUnlock clears it. The content resolver, shared preferences and
 * system services can be replaced by a test override when one is set.
 */
package com.lanrilor.email;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crash.reporting.CrashKeys;
import com.lanrilor.CrashHandler;
import com.lanrilor.app.AWApplication;
import com.lanrilor.statemachine.foreground.ForegroundTimer;
import com.lanrilor.contacts.model.ContactAccountTypes;
import com.lanrilor.contacts.ContactPhotoManager;
import com.lanrilor.contacts.test.ContactsTestOverride;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.email.activity.MessageCompose;
import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.email.crypto.CertificateManager;
import com.lanrilor.email.crypto.CertificateManagerImpl;
import com.lanrilor.email.crypto.CipherKeyManager;
import com.lanrilor.email.login.PasscodePolicy2;
import com.lanrilor.email.login.InactivityTimer;
import com.lanrilor.email.sdk.InboxSplashActivity;
import com.lanrilor.email.sdk.SdkManagerWrapper;
import com.lanrilor.email.service.AttachmentDownloadService;
import com.lanrilor.email.service.EmailBroadcastReceiver;
import com.lanrilor.email.service.MailService;
import com.lanrilor.email.smime.certificates.EncryptionCertStore;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.email.widget.WidgetConfiguration;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.EmailCommon;
import com.lanrilor.emailcommon.locked.ActionQueue;
import com.lanrilor.emailcommon.locked.ComponentEnabler;
import com.lanrilor.emailcommon.locked.LockStateListener;
import com.lanrilor.emailcommon.locked.LockStateManager;
import com.lanrilor.emailcommon.locked.LockedStateChecker;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.BackgroundExecutor;
import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.statemachine.ErrorMessageQueue;
import com.lanrilor.storage.PreferenceErrorListener;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Email extends AWApplication implements LockStateListener, PreferenceErrorListener {

    /**
     * Created in initApp before initSdk runs, because initSdk asks it whether the app is locked.
     */
    private LockedStateChecker appLockManager;

    /**
     * Built on first use by getLockedState; static so that any caller can reach the same instance.
     */
    private static LockStateManager lockedAppState;

    private static ActionQueue lockedAppStateHelper;

    public static boolean usesSecureStorage = false;

    private ContactPhotoManager contactPhotos;

    private ContactAccountTypes contactAccountTypes;

    /**
     * Recorded in initApp from the thread that runs onPostCreate.
     */
    private static Thread mainThread;

    public static boolean securityEnabled;
    public static boolean debugLogging;
    public static boolean notificationsEnabled;
    public static boolean backgroundEnabled;

    private static ContactsTestOverride contextOverride;

    private static Account currentAccount;

    /**
     * Assigned in initApp; the static getters return null before that.
     */
    static Context appContext;

    private static String userAgent;

    private static CertificateManager certificateManager;

    /**
     * Read and written only through the synchronized accessors, so every thread sees the latest
     * value.
     */
    private static boolean sInitializing = false;

    public static boolean isLoggedIn = false;

    private static final BroadcastReceiver screenReceiver = new EmailBroadcastReceiver();

    private static final ErrorMessageQueue activityTracker = new ErrorMessageQueue();

    private static final InactivityTimer loginHelper = new InactivityTimer();

    /**
     * handleSdkUnlock reads this: while it is true, a successful SDK unlock leaves the app locked.
     */
    private static final AtomicBoolean splashStarted = new AtomicBoolean(false);

    /**
     * Registered on the pin manager in initSdkV5 and removed in handleSdkUnlock once an unlock
     * succeeds.
     */
    private UnifiedPinManager.PinManagerListener unifiedPinListener = new UnifiedPinCallback(this);

    /**
     * Set when an unlock attempt starts, either in initSdkV5 or for an accepted token. Only
     * handleSdkUnlock clears it, so onTokenResponse drops further tokens until the attempt has
     * finished.
     */
    private static final AtomicBoolean unlockPending = new AtomicBoolean(false);

    private void startAppInitialization() {

        // Queued rather than run inline, so onPostCreate returns without waiting for this work.
        QueueManager.getInstance().submitRunnable("AppInitialization", new EmailShutdownTask(this));
    }

    final void initSdkServices(){
        // The passcode policy is marked locked before the SDK wrapper initializes.
        PasscodePolicy2.setLocked(true);
        new SdkManagerWrapper(appContext).initialize();
    }

    private void runPostUnlockTasks() {
        QueueManager.getInstance().submitRunnable("AppInitialization", new EmailAnalyticsTask(this));
    }

    private void runUnlockTasks() {
        QueueManager.getInstance().submitRunnable("AppInitialization", new EmailInitTask(this));
    }

    final void initializeAppState() {

        // Preference flags are pushed into the Controller before controller.initialize() runs.
        updateControllerState(this);
        ContactAccountTypes.init(appContext);
        Controller controller = Controller.getInstance(appContext);
        controller.initialize();
        initEmailUtility(appContext);
        final AccountLoader loader = new AccountLoader(getApplicationContext());
        final Account firstAccount = loader.getAccount();
        if (firstAccount != null) {
            // run() is called directly, so the first account's sync runs on the calling thread and
            // not on a new one.
            new AccountSyncTask(firstAccount.mId).run();
        }
    }

    public static void initEmailUtility(final Context context) {
        BackgroundExecutor.execute(new EmailContextTask(context));
    }

    /**
     * Enables the compose activity, the mail services and the widget configuration when any
     * account is configured, and starts or stops the attachment download service accordingly.
     *
     * @return true if at least one account exists
     */
    public static boolean updateAccountComponents(Context context) {
        Cursor c = null;
        boolean anyAccounts = false;
        try {
            // Only the id column is queried, because only the row count matters here.
            c = context.getContentResolver().query(AccountLoader.CONTENT_URI,
                    EmailContent.ID_PROJECTION, null, null, null);
            // A null cursor counts as no accounts, the same as an empty one.
            anyAccounts = (c != null && c.getCount() > 0);
            setComponentsEnabled(context, anyAccounts);
        } finally {
            // The finally block closes the cursor even when setComponentsEnabled throws.
            if (c != null) {
                c.close();
            }
        }
        return anyAccounts;
    }

    private static void setComponentsEnabled(Context context, boolean anyAccounts) {
        PackageManager pm = context.getPackageManager();

        // With no accounts but MailService still enabled, the service is started once anyway.
        if(!anyAccounts && pm.getComponentEnabledSetting(new ComponentName(context, MailService.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            MailService.startService(context);
        }

        // Components are only ever enabled here and never disabled. DONT_KILL_APP keeps the
        // process running while their state changes.
        if (anyAccounts) {
            pm.setComponentEnabledSetting(new ComponentName(context, MessageCompose.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, MailService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, AttachmentDownloadService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, WidgetConfiguration.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        // This check comes after the enabling above, so with accounts present MailService is
        // started in the same pass.
        if (anyAccounts && pm.getComponentEnabledSetting(new ComponentName(context, MailService.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            MailService.startService(context);
        }
        // Starts the attachment download service when accounts exist and stops it when none do.
        toggleService(anyAccounts, context, new Intent(context, AttachmentDownloadService.class));

        // Notifications are only switched off here. With accounts present, their setting is left
        // as it is.
        if(!anyAccounts) {
            NotificationController.getInstance(context).setEnabled(anyAccounts);
        }
    }

    /**
     * Handles a unified pin token response. When the sdk is not initialized yet and the token
     * matches the stored key, the token is stored and the unlock is retried.
     * @param tokenResponse token response received.
     */
    void onTokenResponse(final UnifiedPinManager pinManager, UnifiedPinToken tokenResponse) {
        // Once the SDK reports ready, token responses are ignored.
        if (isSdkReady()) {
            Log.i("Mailpoint", "onTokenResponse: sdk is already initialized, returning..");
        } else {
            if (tokenResponse != null && tokenResponse.isComplete()) {
                // A token is accepted only when it is complete, matches the stored ep1 key and
                // the key store, and no unlock is already pending.
                if (isTokenValid(tokenResponse) && !unlockPending.get()) {
                    // The flag is set before the token is stored and the task queued, so a second
                    // response arriving meanwhile fails the unlockPending check above.
                    unlockPending.set(true);
                    AppLog.info("Mailpoint", "onTokenResponse: Channel unlock response received, try to unlock inbox again.");
                    getTokenStorage().storeToken(tokenResponse);
                    // The flag stays set until handleSdkUnlock clears it.
                    QueueManager.getInstance().submitRunnable("SdkInitialization", new PinValidationTask(this, pinManager));
                }
            } else {
                Log.i("Mailpoint", "onTokenResponse: token is null or invalid, returning..");
            }
        }
    }

    /**
     * Wrapper around {@link Log#d} method.
     *
     * @param message The message you would like logged.
     */
    public static void logDebug(String message) {
        Log.d("MailpointEmail", message);
    }

    public static void setSplashStarted(boolean splashStarted) {
        Email.splashStarted.set(splashStarted);
    }

    private static void toggleService(boolean anyAccounts, Context context, Intent intent) {
        if (anyAccounts) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    public static boolean isSplashStarted() {
        return splashStarted.get();
    }

    /**
     * Both keys must be non-empty and equal, and the key manager must also accept the token. For
     * example, an empty stored ep1 key returns false whatever the token holds.
     */
    private boolean isTokenValid(UnifiedPinToken token) {
        String ep1Mk = getTokenKeyManager().getEp1Key();
        return (!TextUtils.isEmpty(token.ep1Mk) && !TextUtils.isEmpty(ep1Mk) && token.ep1Mk.equals(ep1Mk) && getTokenKeyManager().matchesToken(token));
    }

    public static synchronized void setInitializing(boolean initializing) {
        sInitializing = initializing;
    }

    public static synchronized boolean isInitializing() {
        return sInitializing;
    }

    /**
     * A non-null resolver from the test override takes priority; otherwise the platform resolver
     * is used.
     */
    @Override
    public ContentResolver getContentResolver() {
        if (contextOverride!=null) {
            ContentResolver result = contextOverride.getResolver();
            if (result != null) {
                return result;
            }
        }
        return super.getContentResolver();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void updateControllerState(Context context) {
        MailPreferences pref = MailPreferences.getInstance(context);
        // Each preference sets one bit: debug 1, exchange logging 2, exchange file logging 4,
        // strict mode 8. For example, debug plus strict mode gives 1|8 = 9.
        int flag = (pref.isDebugLoggingEnabled() ? 1 : 0)
                |(pref.isExchangeLoggingEnabled() ? 2 : 0)
                |(pref.isExchangeFileLoggingEnabled() ? 4 : 0)
                |(pref.isStrictModeEnabled() ? 8 : 0);
        Controller.getInstance(context).setStateFlags(flag);
    }

    public static void setUtilityDebug(boolean debug) {
        Utility.setDebugEnabled(debug);
    }

    /**
     * Builds the user agent from the app name, the app version and the OS release.
     *
     * @return the user agent, or an empty string if it could not be built
     */
    public static String getUserAgent() {
        try {
            // Rebuilt on every call rather than taken from the static field. The result is app
            // name, version name, a fixed token and the OS release, joined by slashes.
            userAgent = appContext.getString(R.string.app_name_user_agent) + "/"
                    + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName
                    + "/Mailpoint/" + Build.VERSION.RELEASE;
        } catch (PackageManager.NameNotFoundException e) {
            userAgent = "";
        } catch (Exception e) {
            userAgent = "";
        }
        return userAgent;
    }

    public static CertificateManager getCertificateManager() {
        return certificateManager;
    }

    /**
     * @return the current account held by the application, may be null.
     */
    public static Account getCurrentAccount() {
        return currentAccount;
    }

    @Override
    public boolean getIsStandAloneAllowed() {
        // Standalone mode is never allowed for this app.
        return false;
    }

    @Override
    public Intent getMainActivityIntent() {
        return null;
    }

    @Override
    public Intent getMainLauncherIntent() {
        return new Intent(this, InboxSplashActivity.class);
    }

    @Override
    public Intent getNotificationActivityIntent() {
        return new Intent(this, StartupActivity.class);
    }

    /**
     * @return the shared activity tracker instance
     */
    public static ErrorMessageQueue getActivityTracker() {
        return activityTracker;
    }

    /**
     * @return the shared {@link InactivityTimer} instance
     */
    public static InactivityTimer getLoginHelper() {
        return loginHelper;
    }

    @Override
    public String getPassword() {
        try {
            // OpenSSL must load before the superclass password lookup. If loading fails, an empty
            // string is returned and the superclass is not consulted.
            OpenSslCryptoManager.initialize(this);
        } catch (OpenSSLLoadException e) {
            AppLog.error("Mailpoint", "Unable to initialize open ssl!" + e.getMessage());
            return "";
        }
        return super.getPassword();
    }

    public static synchronized LockStateManager getLockedState() {
        // The synchronized lazy creation gives concurrent callers one shared instance. It is built
        // from getAppContext(), which is null before initApp.
        if (lockedAppState == null) {
            lockedAppState = new LockStateManager(getAppContext());
        }
        return lockedAppState;
    }

    public static synchronized ActionQueue getLockedStateHelper() {
        // Created lazily in the same way as the lock state manager, from the same application
        // context.
        if (lockedAppStateHelper == null) {
            lockedAppStateHelper = new ActionQueue(getAppContext());
        }
        return lockedAppStateHelper;
    }

    /**
     * Gives whetther the sdk is ready or not.
     *
     * @return true if sdk is ready. False otherwise.
     */
    public static boolean isSdkReady() {
        android.util.Log.i("Mailpoint", "SDK init status : " + SDKContextManager.getSDKContext().getCurrentState());
        android.util.Log.i("Mailpoint", "DK present : " + (SDKContextManager.getSDKContext().getKeyManager() != null ? SDKContextManager.getSDKContext().getKeyManager().hasDk() : "null"));
        // Ready means the SDK state is not IDLE, a key manager exists, and that key manager has a
        // DK. Any one of these failing returns false.
        return SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE && SDKContextManager.getSDKContext().getKeyManager() != null && SDKContextManager.getSDKContext().getKeyManager().hasDk();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Same override pattern as the resolver: when the override supplies preferences, the name
        // and mode are ignored.
        if (contextOverride!=null) {
            SharedPreferences result = contextOverride.getPreferences();
            if (result != null) {
                return result;
            }
        }
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(final String name) {
        Object override;
        if(contextOverride!=null) {
            override = contextOverride.getService(name);
            if(override!=null) {
                return override;
            }
        }
        // After the override, two custom service names are served from per-instance objects that
        // are created on first request. The photo manager is loaded once, when it is created.
        if("contactAccountTypes".equals(name)) {
            if (this.contactAccountTypes == null) {
                this.contactAccountTypes=ContactAccountTypes.create(this);
            }
            override = this.contactAccountTypes;
        }
        else if("contactPhotos".equals(name)) {
            if(this.contactPhotos==null) {
                contactPhotos = ContactPhotoManager.create(this);
                this.contactPhotos.load();
            }
            override = this.contactPhotos;
        }
        else {
            // Every other name goes to the platform lookup.
            override = super.getSystemService(name);
        }
        return override;
    }

    /**
     * Sets up crash reporting with the current locale and the default uncaught exception handler.
     */
    private void initCrashReporting() {
        Fabric.with(this, new CrashKeys());
        // The locale is recorded once at startup, so later locale changes are not reflected in
        // this key.
        CrashKeys.setKey("Locale", Locale.getDefault().toString());
        // Replaces the process-wide default handler for uncaught exceptions on any thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    private void initApp() {
        // Set first, because logAppVersion, getLockedState and isAnotherProcessRunning all read
        // appContext.
        appContext = getApplicationContext();
        initCrashReporting();
        MailPreferences pref = MailPreferences.getInstance(this);
        setUtilityDebug(pref.isStrictModeEnabled());
        logAppVersion();
        LockStateManager.addListener(this);
        this.appLockManager = new LockedStateChecker(this);
        // The app starts locked unless the SDK is already ready, and locking also disables
        // exported components.
        setLockedState(!isSdkReady());
        mainThread=Thread.currentThread();
        // securityEnabled follows the debug logging preference, and usesSecureStorage follows the
        // inhibit graphics acceleration preference.
        securityEnabled = pref.isDebugLoggingEnabled();
        usesSecureStorage = pref.isInhibitGraphicsAcceleration();
        BackgroundInitializer.start(this);
        // Runs last, after appLockManager exists, because initSdk calls appLockManager.isLocked.
        initSdk();
    }

    private void logAppVersion() {
        try {
            PackageInfo packageInfo=appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            Log.i("MailpointEmail", "App version info : " + packageInfo.versionName + " " + packageInfo.versionCode);
        }
        catch(PackageManager.NameNotFoundException nnfe) {
            Log.w("MailpointEmail", "App version info not found");
        }
    }

    private static boolean isAnotherProcessRunning() {
        Context context = getAppContext();
        String sessionProcessName = context.getString(R.string.session_data_process);
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process: manager.getRunningAppProcesses()) {
            // Matches only this process's own pid, so the result is true exactly when the current
            // process is the one named by session_data_process.
            if(process.pid == pid && process.processName.equals(sessionProcessName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * SDK-specific initializations.
     * Skipped when running in the session data process on newer devices. Otherwise, if the sdk
     * is not ready, the app is locked and no legacy db key exists, the sdk is initialized with
     * the V3 flow, or with the unified pin flow when that is enabled.
     */
    private void initSdk() {

        // The check applies only above API level M, so from N onward.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && isAnotherProcessRunning()){
            AppLog.info("Mailpoint", "Another process detected for N devices, skipping sdk initialization");
            return;
        }

        // All three must hold: the SDK is not ready, the lock checker reports locked, and no
        // legacy db key exists.
        if (!isSdkReady() && appLockManager.isLocked(null) && !new CipherKeyManager(this).hasLegacyDbKey()) {
            AppLog.info("Mailpoint", "Is splash already started : " + splashStarted.get());
            // Without unified pin enrollment, the V3 callable runs with a callback. When enrolled,
            // the unified pin flow is used.
            if (!getTokenKeyManager().isEnrolled()) {
                AppLog.info("Mailpoint", "Trying to initialize SDK with V3 for services");
                QueueManager.getInstance().submitCallable("SdkInitialization", new SdkInitCallable(this)).addCallback(new SdkInitCallback(this));
            } else {
                initSdkV5();
            }
        }
    }

    private void initSdkV5() {
        // Set before the listener is registered, so a token delivered during this attempt is not
        // processed a second time by onTokenResponse.
        unlockPending.set(true);
        AppLog.info("Mailpoint", "Trying to initialize SDK with V5 in background.");
        final UnifiedPinManager pinManager = getUnifiedPinManager();
        pinManager.addListener(unifiedPinListener);
        QueueManager.getInstance().submitRunnable("SdkInitialization", new PinDismissTask(this, pinManager));
    }

    private void initAppBackground() {
        QueueManager.getInstance().submitRunnable("AppInitialization", new EmailStartupTask(this));
    }

    final void initSecurity() {
        // Applied before any of the crypto and certificate setup below.
        PRNGFixes.apply();
        EmailCommon.init(this);
        certificateManager = new CertificateManagerImpl(this);
        EncryptionCertStore.init(this);
        // Listens for both the platform screen on/off broadcasts and the app's own actions with
        // the same meaning. One static receiver instance is registered.
        IntentFilter screenOffFilter=new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenOffFilter.addAction("com.lanrilor.email.android.intent.action.SCREEN_OFF");
        screenOffFilter.addAction("com.lanrilor.email.android.intent.action.SCREEN_ON");
        registerReceiver(screenReceiver, screenOffFilter);
        EmailUtility.clearDecryptCache();
    }

    @Override
    public void onUnlockStarted() {
        Log.i("Mailpoint", "Email onAppLocked");
    }

    @Override
    public void onLockStarted() {
        Log.i("Mailpoint", "Email onAppUnlocked");
        // Queues EmailInitTask through runUnlockTasks.
        runUnlockTasks();
    }

    @Override
    public void onLocked() {
        Log.i("Mailpoint", "Email onPostAppLocked");
    }

    @Override
    public void onUnlocked() {
        Log.i("Mailpoint", "Email onPostAppUnlocked");
        // Post-unlock tasks are queued before LockStateManager is told the unlock has finished.
        runPostUnlockTasks();
        LockStateManager.onPostUnlock(this);
    }

    final void setLockedState(boolean locked) {
        Email.getLockedState().setLocked(locked);
        if (locked) {
            // Unlocking does not re-enable the components disabled here.
            new ComponentEnabler(this).disableExportedComponents();
        }
    }

    final void handleSdkUnlock(boolean success) {
        // The unlock is applied only on success while still locked and with no splash started, and
        // only then is the pin listener removed. The pending flag is cleared in every case, so a
        // later token can start a new attempt.
        if (success && Email.getLockedState().isLocked() && !Email.isSplashStarted()) {
            setLockedState(false);
            getUnifiedPinManager().removeListener(unifiedPinListener);
        }
        Email.unlockPending.set(false);
    }

    /**
     * @return true if the foreground timer reports the app in the foreground
     */
    public static boolean isLibraryReady() {
        return ForegroundTimer.getInstance().isForeground();
    }

    public static Context getContextInstance() {
        return appContext;
    }

    @Override
    public void onPostCreate() {
        // initApp runs synchronously before the two queued task groups are submitted.
        initApp();
        initAppBackground();
        startAppInitialization();
    }

    @Override
    public void onPreferenceError(PreferenceErrorCode errorCode, String... message) {
        // Details are logged only when the crash reporting instance exists. The superclass is
        // notified every time.
        if (CrashKeys.getInstance() != null) {
            AppLog.info("Mailpoint", "SecurePreferences Reported Status Code - [" + errorCode.name() + "]");
            for (String s : message) {
                AppLog.info("MailpointSDKLog", s);
            }
        }
        super.onPreferenceError(errorCode, message);
    }
}
