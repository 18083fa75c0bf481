/*
 * Carries out SDK context operations: initialization, server and credential validation, EULA
 * handling, settings, certificate and pinning fetches, registration, upgrade and console queries.
 * Most public methods wrap the work in a callable that receives this helper, the caller's
 * AWContextCallBack and a request id, and submit it, so outcomes return through the callback.
 * Several first check preconditions on the calling thread, such as a non-IDLE SDK context or a
 * server URL held by the data model, and throw LanriLorSDKException. initialize(InitSettings),
 * detectDeviceCompromiseState(), fetchAppSettings and fetchSDKSettings instead block on the
 * caller's thread. The dataModel field is the state they share.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrilor.core.security.CompromiseDetector;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.executor.ListenableTask;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.task.AppSettingsFetchTask;
import com.lanrilor.login.task.DerivedCredentialFetcher;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.configuration.AppSettingsContext;
import com.lanrilor.sdk.configuration.SDKSettingsFetchTask;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.util.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * SDKContext Helper class that carries out the SDK context operations.
 * Deals with initialization, server validation and authentication, contains methods to
 * fetch certificates and load the SDK EULA. also contains methods to acknowledge the EULA and register
 * the app with the SDK.
 */
public class SDKContextHelper {
    private static final String SCHEME = "https://";
    private static final String SERVER_URL = "ServerURL";
    private static final String TAG = "AWSdkContext";
    private static final String DERIVED_CRED_PACKAGE_ID = "com.lanrilor.pivd";
    private static final String GROUP_ID = "gid";
    /**
     * Storage read by the server URL and registration guards and written by the settings fetches;
     * it is package-private and can be replaced through setSdkStorage.
     */
    SDKDataModel dataModel;

    /**
     * The data model is bound to the Android context that the SDK context holds at construction
     * time.
     */
    public SDKContextHelper() {
        dataModel = new SDKDataModelImpl(SDKContextManager.getSDKContext().getContext());
    }

    /**
     * The checks run on the caller's thread in a fixed order: an IDLE context fails with
     * MUST_INIT_FIRST before the server URL is examined, so an uninitialized context never reports
     * SERVER_URL_MUST_VALIDATE. Only when both checks pass is AcceptEulaCallable queued, and its
     * outcome reaches the callback.
     */
    public void acceptEula(final int requestId, final long eulaId, final AWContextCallBack callback) throws LanriLorSDKException {

        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        // The context is IDLE until initialize succeeds, and initialize also resets it to IDLE
        // when no key is produced, so work is refused before it is ever queued.
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        // The data model must already hold a server URL; TextUtils.isEmpty rejects null as well as
        // an empty string.
        if (TextUtils.isEmpty(dataModel.getAWSrvUrl())) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }
        final SDKContextCallable callable = new AcceptEulaCallable(this, callback, eulaId, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Uses the same two guards, in the same order, as acceptEula, then queues FetchEulaCallable
     * under requestCode.
     */
    public void checkAndFetchEulaBody(final int requestCode, final AWContextCallBack callback) throws LanriLorSDKException {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        if (TextUtils.isEmpty(dataModel.getAWSrvUrl())) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }
        SDKContextCallable callable = new FetchEulaCallable(this, callback, requestCode);
        SDKContextCallable.submit(callable);
    }

    /**
     * Makes no precondition checks and throws nothing itself, so context state and server URL are
     * left to ConfigureSdkCallable and its callback.
     */
    public void configureSDKAndAppSetting(final int requestId, final boolean saveSettings,
                                          final ConfigSetting configSetting,
                                          final AWContextCallBack callBack) {

        SDKContextCallable callable = new ConfigureSdkCallable(this, callBack, configSetting, saveSettings, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Uses the same guards as acceptEula. FetchSettingsCallable takes its arguments in a different
     * order (configSetting, hmacKey, saveSettings, requestId) from this signature, so keep the two
     * matched when editing.
     */
    public void configureSDKSetting(final int requestId,
                                    final ConfigSetting configSetting,
                                    final AWContextCallBack callBack,
                                    final String hmacKey,
                                    final boolean saveSettings) throws LanriLorSDKException {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        if (TextUtils.isEmpty(dataModel.getAWSrvUrl())) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);

        }
        SDKContextCallable callable = new FetchSettingsCallable(this, callBack, configSetting, hmacKey, saveSettings, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Asynchronous form: there is no IDLE check here, and the work and any failure are left to
     * DeviceCompromiseCallable and reported through awContextCallBack.
     */
    public void detectDeviceCompromiseState(final int requestId, final AWContextCallBack awContextCallBack) {
        SDKContextCallable callable = new DeviceCompromiseCallable(this, awContextCallBack, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Synchronous form: blocks the calling thread on future.get() until the root check completes
     * and returns its isCompromised flag. An interruption or a failure inside the check is logged
     * and rethrown as SDK_RES_UNEXPECTED_EXCEPTION.
     */
    public boolean detectDeviceCompromiseState() throws LanriLorSDKException {
        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        CompromiseDetector detector = new CompromiseDetector();
        try {
            Future<CompromiseDetector.CheckResult> future = detector.check(sdkContext.getContext(), CompromiseDetector.RootCheckType.LANRILOR_ROOT_DETECTION);
            CompromiseDetector.CheckResult result = future.get();
            return result.isCompromised();
        } catch (InterruptedException | ExecutionException e) {
            Logger.e(TAG, "Compromised detection failed", e);
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
    }

    /**
     * Runs AppSettingsFetchTask on the calling thread. A successful fetch stores the payload's
     * toString() text through updateAppConfig, unless the status is 33 or the text equals "Unable
     * to fetch settings" ignoring case, in which case nothing is stored. A failed fetch always
     * throws: status 1 gives NO_NETWORK and any other status gives NOT_ABLE_TO_FETCH_APP_SETTING.
     * For example, a success with status 33 leaves the stored app config unchanged.
     */
    void fetchAppSettings(ConfigSetting configSetting, boolean saveSettings) throws LanriLorSDKException {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        AppSettingsFetchTask task = new AppSettingsFetchTask(sdkContext.getContext(),
                configSetting.getApplicationConfigType(),
                saveSettings);
        TaskResult result = task.execute();
        if (result.isSuccess()) {
            Logger.d("AppSetting : Fetching App Setting successful");
            String appSetting = result.getPayload().toString();
            if (result.getStatus() == 33
                    || "Unable to fetch settings".equalsIgnoreCase(appSetting)) {
                //No app settings to store
            } else {
                dataModel.updateAppConfig(appSetting);
            }
        } else if (result.getStatus() == 1) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        } else {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING);
        }
    }

    /**
     * Works like fetchAppSettings, with two differences. When storeSdkConfig is false, the
     * settings are fetched but not stored. A failure throws only when
     * configSetting.requiresSDKSettings() is true. For example, with requiresSDKSettings() false,
     * a status-1 failure returns normally, and the caller cannot tell it from a fetch that had
     * nothing to store. An empty payload or the "Unable to fetch settings" text also stores
     * nothing.
     */
    void fetchSDKSettings(final ConfigSetting configSetting, final boolean isUpgraded, final String hmacKey, final boolean storeSdkConfig) throws LanriLorSDKException {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSettingsFetchTask task = new SDKSettingsFetchTask(sdkContext.getContext(), isUpgraded, configSetting.getSDKConfigType(), hmacKey);
        TaskResult result = task.execute();
        if (result.isSuccess()) {
            Logger.d("sdkSetting : Fetching SDK Setting successful");
            String sdkSetting = result.getPayload().toString();
            if (TextUtils.isEmpty(sdkSetting) || "Unable to fetch settings".equalsIgnoreCase(sdkSetting)) {
                //No SDK settings configured
            } else if (storeSdkConfig) {
                dataModel.updateSdkConfig(sdkSetting);
            }
        } else if (configSetting.requiresSDKSettings()) {
            if (result.getStatus() == 1) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
            } else {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING);
            }
        }
        //If SDK settings are not required, continue without throwing
    }

    /**
     * Queues CertFetchCallable on the shared QueueManager under the name "FetchCertificate" and
     * returns the task so callers can attach callbacks. No IDLE or argument checks are made. The
     * callable takes its arguments reordered (profile id, serial number, context, alias), so keep
     * them matched when editing.
     */
    public ListenableTask<TaskResult> fetchCertificate(android.content.Context context,
                                                       String oldAlias, String oldProfileId, String oldSerialnumber) {

        CertFetchCallable certFetchCallable = new CertFetchCallable(this, oldProfileId, oldSerialnumber, context,
                oldAlias);
        return QueueManager.getInstance().submitCallable("FetchCertificate", certFetchCallable);
    }

    /**
     * Callback form: builds on the task-returning overload and attaches a TaskResultCallback made
     * from callBack and id, which handles the outcome.
     */
    public void fetchCertificate(final int id, Context context, String oldAlias, String oldProfileId, String oldSerialnumber,
                                 final AWContextCallBack callBack) {
        ListenableTask<TaskResult> task = fetchCertificate(context, oldAlias, oldProfileId, oldSerialnumber);
        task.addCallback(new TaskResultCallback(this, callBack, id));
    }

    /**
     * Makes no precondition checks. context_call_back fills both callback slots of
     * DerivedCredentialsTask, and submission also passes DerivedCredentialFetcher.logTag, unlike
     * the plain submit used elsewhere.
     */
    public void fetchCertificateFromDerivedCredentials(final int requestId, Context context, final AWContextCallBack context_call_back) {
        SDKContextCallable callable = new DerivedCredentialsTask(this, context_call_back,
                context_call_back, context, requestId);
        SDKContextCallable.submit(callable, DerivedCredentialFetcher.logTag);
    }

    /**
     * The IDLE check comes before the argument checks, so an uninitialized context reports
     * MUST_INIT_FIRST even when the arguments are bad. Otherwise an empty serverUrl, a null
     * context or a null callback fails with SDK_RES_INVALID_ARGUMENT before CertPinningVerifyTask
     * is queued.
     */
    public void fetchConsoleCertPinning(final int requestCode, final Context context, String serverUrl, AWContextCallBack callback) throws LanriLorSDKException {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        if (TextUtils.isEmpty(serverUrl) || context == null || callback == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        SDKContextCallable callable = new CertPinningVerifyTask(this, callback, context, serverUrl, requestCode);
        SDKContextCallable.submit(callable);
    }


    /**
     * Same as fetchConsoleCertPinning, except that hmac must also be non-empty; it is forwarded to
     * DeviceServiceCertPinningTask.
     */
    public void fetchDeviceServiceCertPinning(final int requestCode, final Context context, String serverUrl, String hmac, AWContextCallBack callback) throws LanriLorSDKException {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(hmac) || context == null || callback == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        SDKContextCallable callable = new DeviceServiceCertPinningTask(this, callback, context, serverUrl, hmac, requestCode);
        SDKContextCallable.submit(callable);
    }

    /**
     * Only a P2PContext is accepted, and since instanceof is false for null, a null p2pContext
     * also fails with SDK_RES_INVALID_ARGUMENT. There is no IDLE check, and p2pChannelId is passed
     * on unchecked.
     */
    public void fetchDetailsFromP2PChannel(int requestCode, Context p2pContext, AWContextCallBack context_call_back, String p2pChannelId) throws LanriLorSDKException {
        if(!(p2pContext instanceof P2PContext)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        SDKContextCallable callable = new P2PPullDataTask(this, context_call_back,
                p2pContext, p2pChannelId, requestCode);
        SDKContextCallable.submit(callable);
    }

    /**
     * Queues LoginTypeCheckTask without any checks; the outcome comes back through the callback
     * under id.
     */
    public void fetchLoginType(final int id, AWContextCallBack context_call_back) {
        SDKContextCallable callable = new LoginTypeCheckTask(this, context_call_back, id);
        SDKContextCallable.submit(callable);
    }

    /**
     * Requires a non-IDLE context and a registered app; an unregistered app is reported as
     * SDK_CONTEXT_HMAC_NOT_AVAILABLE.
     */
    public void fetchMagCertificate(final int requestId, final AWContextCallBack callBack) throws LanriLorSDKException {

        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        if (!dataModel.isAppRegistered()) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_HMAC_NOT_AVAILABLE);
        }

        final SDKContextCallable callable = new MagCertificateFetchTask(this, callBack, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Makes no checks. contextCallBack fills two callback slots of SupportSettingsTask, and
     * serverurl and groupid are passed through as given.
     */
    public void getSupportDetails(final int id, Context pwdContext, String serverurl, String groupid, AWContextCallBack contextCallBack) {
        SupportSettingsTask callable = new SupportSettingsTask(this, contextCallBack, serverurl, groupid, pwdContext, contextCallBack, id);
        SDKContextCallable.submit(callable);
    }

    /**
     * Makes no checks. contextCallBack is passed twice, and the callable takes the remaining
     * arguments in a different order from this signature.
     */
    public void getUserEmailInformationFromConsole(final int requestId, Context pwdContext, String serverUrl, long oldUserId, String groupId,
                                                   String oldServerUrl, AWContextCallBack contextCallBack) {
        UserInformationTask callable = new UserInformationTask(this, contextCallBack, serverUrl, pwdContext, contextCallBack,
                oldServerUrl, groupId, oldUserId, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Runs synchronously. The context's init runs only while the context is IDLE, and one overload
     * is chosen: a non-null key manager wins, otherwise a non-empty password, otherwise the
     * context alone. For example, a null key manager with an empty password takes the last branch.
     * Any exception from init is logged and replaced by NOT_ABLE_TO_INITIALIZE. The key check
     * after it runs even when init was skipped, so a repeat call on an initialized context only
     * rechecks the key.
     */
    public void initialize(final InitSettings settings) throws LanriLorSDKException {
        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        try {
            if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
                Logger.i(TAG, "initialize sdk context manager");
                if (settings.getKeyManager() != null) {
                    sdkContext.init(settings.getAwAppContext(), settings.getKeyManager());
                } else if (!TextUtils.isEmpty(settings.getPassword())) {
                    sdkContext.init(settings.getAwAppContext(), settings.getPassword());
                } else
                    sdkContext.init(settings.getAwAppContext());
            }
        } catch (Exception e) {
            Logger.e(TAG, "Fatal error when initializing sdk " + e.getMessage());
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE);
        }
        // Without a key, the context is forced back to IDLE so that guarded methods keep failing
        // with MUST_INIT_FIRST. The cast requires the managed context to be an SDKContextImpl.
        if (TextUtils.isEmpty(sdkContext.getKeyManager().getDk())) {
            Logger.e(TAG, "initialize() failed SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE");
            ((SDKContextImpl) SDKContextManager.getSDKContext()).setCurrentState(SDKContext.State.IDLE); //setting to idle, not in an initialized state.
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE);
        }
        Logger.d(TAG, "initialize() success");
    }

    /**
     * Asynchronous form: queues InitializeCallable with the same settings; nothing is checked or
     * thrown here.
     */
    public void initialize(InitSettings settings, int requestId, AWContextCallBack callback) {
        SDKContextCallable callable = new InitializeCallable(this, callback, settings, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Queues SdkManagerInitTask for the given context; no checks are made here.
     */
    public void initializeAnchorApp(final int requestId, AWContextCallBack callback, Context context) {
        SDKContextCallable callable = new SdkManagerInitTask(this, callback, context, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Forwards every argument unchecked to HmacRegistrationTask in the same order, with id last.
     */
    public void registerAppByMasterHmac(final int id, Context context, String hmacKey, String deviceId, String identifer,
                                        String teamUid, String whiteList, AWContextCallBack awCallback) {
        SDKContextCallable callable = new HmacRegistrationTask(this, awCallback, context, hmacKey, deviceId, identifer, teamUid,
                whiteList, id);
        SDKContextCallable.submit(callable);
    }

    /**
     * Needs only a non-IDLE context; unlike acceptEula, it does not require a stored server URL
     * before queuing SsoRegisterCallable.
     */
    public void registerByAnchorApp(final int requestId, AWContextCallBack callback) throws LanriLorSDKException {

        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        SDKContextCallable callable = new SsoRegisterCallable(this, callback, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Validates the arguments but not the context state. MdmStatusV1Task receives serverUrl before
     * tokenOld, the reverse of this method's parameter order.
     */
    public void requestConsoleStatus(final int requestId, Context context, String tokenOld, String serverUrl, AWContextCallBack callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(tokenOld) || TextUtils.isEmpty(serverUrl) || context == null || callback == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        SDKContextCallable callable = new MdmStatusV1Task(this, callback, context, serverUrl, tokenOld, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Unlike requestConsoleStatus, makes no checks at all; contextCallBack is passed twice, and
     * token is forwarded even when empty.
     */
    public void requestConsoleStatusWithGroupInformation(int requestId, Context context, String groupId, String serverUrl,
                                                         AWContextCallBack contextCallBack, String token) {
        MdmStatusV2Task callable = new MdmStatusV2Task(this, contextCallBack, groupId, serverUrl, context, contextCallBack, token, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Replaces the storage that the guards read and the settings fetches write; the data model
     * built by the constructor is no longer used.
     */
    void setSdkStorage(SDKDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Makes no checks. callBack fills two callback slots of UnEnrollCallable, and userId is passed
     * on unchecked.
     */
    public void unEnrollDeviceFromConsole(final int requestId, Context oldContext, String serverUrl, String groupId,
                                          String userId, AWContextCallBack callBack) {
        UnEnrollCallable callable = new UnEnrollCallable(this, callBack, serverUrl, groupId, oldContext,
                callBack, userId, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * The return value tells the caller whether to wait for receiver. Version 0 queues
     * ResetPreferencesCallable and returns true, so the outcome arrives asynchronously. Any other
     * version sets the stored version to 21 at once and returns false, and receiver is not used.
     * For example, currentContextVersion 5 returns false after setCurrentVersion(21).
     */
    public boolean updateSDKForUpgrade(final int requestId, int currentContextVersion, AWContextCallBack receiver) throws LanriLorSDKException {
        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        boolean isAsyncUpgrade = false;
        if (currentContextVersion == 0) {
            isAsyncUpgrade = true;
            SDKContextCallable callable = new ResetPreferencesCallable(this, receiver, requestId);
            SDKContextCallable.submit(callable);

        } else {
            dataModel.setCurrentVersion(21);
        }
        return isAsyncUpgrade;
    }

    /**
     * The IDLE check runs first; then serverUrl and email must both be non-empty before
     * ValidateGroupCallable is queued.
     */
    public void validateAWConsoleUrl(final int requestId, String serverUrl, String email, AWContextCallBack callback) throws LanriLorSDKException {

        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(email)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        SDKContextCallable callable = new ValidateGroupCallable(this, callback, serverUrl, email, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Checks only that a server URL is stored, not the context state; credentials go to
     * AuthenticateCallable as given.
     */
    public void validateCredentials(final int requestId, AWCredentials credentials, final AWContextCallBack callback) throws LanriLorSDKException {

        if (TextUtils.isEmpty(dataModel.getAWSrvUrl())) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }

        final SDKContextCallable callable = new AuthenticateCallable(this, callback, credentials, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Needs a non-IDLE context; regCode is passed to CheckEmailCallable without checks.
     */
    public void validateEmailAddressForServerDetails(final int requestId, String regCode, AWContextCallBack callBack) throws LanriLorSDKException {

        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        SDKContextCallable callable = new CheckEmailCallable(this, callBack, regCode, requestId);
        SDKContextCallable.submit(callable);
    }

    /**
     * Queues ValidateQrCodeCallable without checks; qrcode is forwarded as given.
     */
    public void validateQrCode(final int requestId, AWContextCallBack callback, String qrcode) {
        SDKContextCallable callable = new ValidateQrCodeCallable(this, callback, qrcode, requestId);
        SDKContextCallable.submit(callable);

    }

    /**
     * Pairs login credentials with an integer login type, both set once at construction.
     */
    public static class AWCredentials {

        final LoginCredentials credential;
        private final int loginType;

        public AWCredentials(LoginCredentials credential, int loginType) {
            this.credential = credential;
            this.loginType = loginType;
        }

        public LoginCredentials getCredential() {
            return credential;
        }

        /**
         * The credentials are empty when there is no credential, when its suffix is empty, or when
         * its name is empty and loginType is not 3. For example, suffix "a" with an empty name is
         * not empty under login type 3 but is empty under login type 2.
         */
        public boolean isEmpty() {
            return credential == null || TextUtils.isEmpty(credential.getSuffix()) || (TextUtils.isEmpty(credential.getName()) && loginType != 3);
        }

        public int loginType() {
            return loginType;
        }
    }


    /**
     * Settings contract read by the settings fetches. The SDK and application config types are
     * inherited rather than declared here.
     */
    public interface ConfigSetting extends AppSettingsContext, StandAloneEnabler {

        /**
         * The integer division 86400000 / 96 is exact and evaluates to 900000 at compile time.
         */
        int DEFAULT_SCHEDULE_SDK_FETCH_TIME_MILLIS = 86400000 / 96;

        List<SDKBaseHandler> getAppExtraSteps(AWContextCallBack contextCallBack);

        int getScheduleSdkFetchTime();

        /**
         * When false, fetchSDKSettings returns normally on a fetch failure instead of throwing.
         */
        boolean requiresSDKSettings();

    }

    /**
     * Declares getIsStandAloneAllowed itself rather than extending StandAloneEnabler, so a class
     * implementing both needs only one body for it.
     */
    public interface AppDetails {

        String getAppTextEula();

        boolean getIsStandAloneAllowed();

        boolean getMagCertificateEnable();

        Intent getMainActivityIntent();

        Intent getMainLauncherIntent();

    }

    /**
     * Outcome channel for queued work: onSuccess carries the request id given to the originating
     * method so callers can match responses, while onFailed carries only the exception.
     */
    public interface AWContextCallBack {

        void onFailed(LanriLorSDKException sdk_validation_failed);

        void onSuccess(int requestId, Object responseData);
    }

    /**
     * Read by initialize in priority order: key manager, then password, then the app context
     * alone.
     */
    public interface InitSettings {
        Context getAwAppContext();

        MasterKeyManager getKeyManager();

        String getPassword();
    }

    public interface StandAloneEnabler {
        boolean getIsStandAloneAllowed();
    }
}
