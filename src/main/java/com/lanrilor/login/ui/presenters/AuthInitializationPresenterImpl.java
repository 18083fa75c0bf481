/*
 * Drives authentication initialization by chaining tasks through the shared SDKAppAuthenticator:
 * each step starts a task, and onActionComplete, called with the finished task's action string,
 * picks the next task or tells the view to show a screen, progress or an error. The shown links
 * run from certificate pinning to SDK settings, then the compromised-device check, app settings,
 * checkMagCertificate, checkLoginType, checkSession and proceed, which either finishes or checks
 * the EULA. Server details come from the SDK initialization result, typed input or a scanned QR
 * code, and pass through resolveServer, server resolution and group id validation. setup() and
 * retry() read the authenticator's recorded state to resume or repeat a step, and resume() starts
 * initialization only while the state field is null.
 */
package com.lanrilor.login.ui.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.login.OnActionCompleteListener;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.login.tasks.AllowCompromisedDeviceCheckTask;
import com.lanrilor.login.tasks.ApplicationSettingsFetchTask;
import com.lanrilor.login.tasks.FetchEulaTask;
import com.lanrilor.login.tasks.FetchMagCertificateTask;
import com.lanrilor.login.tasks.FetchServerDetailsTask;
import com.lanrilor.login.tasks.LoginTypeCheckTask;
import com.lanrilor.login.tasks.QRCodeDataProcessingTask;
import com.lanrilor.login.tasks.SSORegistrationTask;
import com.lanrilor.login.tasks.ServerResolutionTask;
import com.lanrilor.login.tasks.ValidateGroupIdTask;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.login.ui.models.AuthInitializationModelImpl;
import com.lanrilor.login.ui.models.api.ISDKAuthInitializationModel;
import com.lanrilor.login.ui.presenters.api.ISDKAuthInitializationPresenter;
import com.lanrilor.login.ui.views.ISDKAuthInitializationView;
import com.lanrilor.login.ui.views.MVPView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.configuration.SDKSettingsFetchTask;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

public class AuthInitializationPresenterImpl implements OnActionCompleteListener, ISDKAuthInitializationPresenter {

    private final String logTag = "Login: AuthInitialization: ";
    /**
     * Built in the constructor as an AuthInitializationModelImpl; its isConfigured answer decides
     * between finishing and continuing setup in several branches.
     */
    private ISDKAuthInitializationModel model;
    /**
     * Set only by the constructor; attachView ignores its argument, so every callback talks to
     * this view.
     */
    private ISDKAuthInitializationView view;
    /**
     * Each step is started through executeTask here, and its result comes back to onActionComplete
     * because this presenter is registered as a listener.
     */
    private SDKAppAuthenticator authenticator;
    private Context context;
    /**
     * Last state read by setup or retry; resume starts SDK initialization only while this is null,
     * so a recorded NONE state does not restart it.
     */
    private SDKAppAuthenticator.State state = null;
    /**
     * groupId is stored by resolveServer and host by the server-resolution callback; both go into
     * the group id validation message, and host is saved with the validated group id.
     */
    private String groupId, host;

    /**
     * Registers as a listener at construction, before onStart is called, and builds the model on
     * the same context.
     */
    public AuthInitializationPresenterImpl(Context context, ISDKAuthInitializationView authInitializationView) {
        this.context = context;
        this.view = authInitializationView;
        authenticator = SDKAppAuthenticator.getInstance(context);
        authenticator.addListener(this);
        model = new AuthInitializationModelImpl(this.context);
    }

    /**
     * Last step after a session check: a configured app completes at once, otherwise the EULA
     * check runs first.
     */
    private void proceed() {
        if (model.isConfigured()) {
            view.onInitializationComplete();
        } else {
            fetchEula();
        }
    }

    /**
     * Builds both EULA messages from the same stored host and hmac token (empty when missing), the
     * device uid and the package name; the result returns under the fetch-EULA action.
     */
    private void fetchEula() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        String host = securePreferences.getString("host", "");
        String udid = LanriLorDevice.getAwDeviceUid(context);
        String hmac = securePreferences.getString("hmacToken", "");
        String application = context.getPackageName().toString();
        authenticator.executeTask(new FetchEulaTask(this.context, new CheckEulaMessage("", application, host, udid, hmac), new FetchEulaMessage("", application, host, udid, hmac)));
    }

    /**
     * Fetches the client certificate only when the stored authentication mode is sso, compared
     * ignoring case, and the authenticator reports one is required; otherwise it goes straight to
     * the login-type check, where a certificate result also leads.
     */
    private void checkMagCertificate() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        Context appContext = this.context;

        String authmode = sdkContext.getSDKSecurePreferences().getString("authentication_mode", "");

        if (authmode.equalsIgnoreCase("sso") && authenticator.isMagCertificateRequired()) {
            authenticator.executeTask(new FetchMagCertificateTask(appContext, sdkContext.getSDKSecurePreferences(), sdkContext.getSDKConfiguration(), new ClientCertRequestMessage(appContext, "")));
        } else {
            checkLoginType();
        }
    }

    /**
     * Unauthenticated sessions show the login screen and authenticated ones go to proceed; if the
     * session query throws the SDK exception, the failure screen is shown instead.
     */
    private void checkSession() {
        SDKSessionManagerInternal sessionManager = SDKSessionManagerInternal.getInstance(this.context);
        try {
            if (!sessionManager.isAuthenticated()) {
                view.showAuthenticationScreen();
            } else {
                proceed();
            }
        } catch (LanriLorSDKException e) {
            Logger.error("unable to login " + e.getMessage());
            view.showLoginFailure();
        }
    }

    /**
     * Runs the login-type check only when the session's mode is not exactly sso, compared
     * case-sensitively unlike checkMagCertificate; in sso mode it skips to the session check. The
     * device id falls back to a freshly read device uid when none is stored.
     */
    private void checkLoginType() {
        String loginType = SDKSessionManagerInternal.getInstance(context).getAuthenticationMode();
        if (!"sso".equals(loginType)) {
            SecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            String host = securePreferences.getString("host", "");
            String groupId = securePreferences.getString("groupId", "");
            String deviceId = securePreferences.getString("device_udid", LanriLorDevice.getAwDeviceUid(context));
            String version = context.getPackageName().toString();
            LoginTypeCheckTask loginTypeCheckTask = new LoginTypeCheckTask(context, new LoginTypeCheckMessage(host, groupId, deviceId, version));
            authenticator.executeTask(loginTypeCheckTask);
        } else {
            checkSession();
        }
    }

    @Override
    public final void attachView(MVPView mvpView) {
    }

    /**
     * Resumes the flow from the authenticator's recorded state: failures either show an error or
     * rerun the failed fetch, and successes continue with the step that follows them in
     * onActionComplete. A null or NONE state does nothing.
     */
    @Override
    public final void setup() {
        state = authenticator.getState();
        Logger.verbose("Login: setup is called, the current state is: " + state);
        if (state != null && state != SDKAppAuthenticator.State.NONE) {
            switch (state) {
                case FETCHING_SERVER_DETAILS_FAILED:
                case SSO_REGISTRATION_FAILED:
                case SDK_INITIALIZATION_FAILURE:
                    // These three failures share one error message; retry() reruns the matching
                    // step for each.
                    view.showError(context.getString(com.lanrilor.core.R.string.e));
                    break;
                case FETCH_SDK_SETTINGS_FAILED:
                    // Reruns the task directly, whereas retry() goes through
                    // authenticator.fetchSdkSettings().
                    SDKSettingsFetchTask sdkSettingsFetchTask = new SDKSettingsFetchTask(context);
                    authenticator.executeTask(sdkSettingsFetchTask);
                    break;
                case FETCH_APP_SETTINGS_FAILED:
                    ApplicationSettingsFetchTask applicationSettingsFetchTask = new ApplicationSettingsFetchTask(context, authenticator.getConfigType());
                    authenticator.executeTask(applicationSettingsFetchTask);
                    break;
                case COMPROMISED_CHECK_FAILURE:
                    view.showError(context.getString(com.lanrilor.core.R.string.af));
                    break;
                case COMPROMISED_CHECK_SUCCESS:
                    // Mirrors the compromised-check success callback by continuing with the app
                    // settings fetch.
                    applicationSettingsFetchTask = new ApplicationSettingsFetchTask(context, authenticator.getConfigType());
                    authenticator.executeTask(applicationSettingsFetchTask);
                    view.showProgress(com.lanrilor.core.R.string.L);
                    break;
                case AUTHENTICATION_SUCCESS:
                    // Type 1 is the value SDKAuthenticationPresenterImpl routes to the passcode
                    // screen; here it rechecks the session, while for example type 0 goes to
                    // proceed and finishes at once if the app is configured.
                    final int type = model.getAuthenticationType();
                    if (1 == type) {
                        checkSession();
                    } else {
                        proceed();
                    }
                    break;
                case AUTHENTICATION_FAILURE:
                    checkSession();
                    break;
                case GROUP_ID_VALIDATION_FAILED:
                case SERVER_VALIDATION_FAILED:
                    // Validation failures send the user back to enter the host and group id again.
                    view.showServerDetailsScreen();
                    break;
                case QR_CODE_PROCESSING_FAILURE:
                    view.showError(context.getString(com.lanrilor.core.R.string.Q));
                    break;
                case FETCH_MAG_CERTIFICATE_FAILED:
                case FETCH_APP_SETTINGS_SUCCESS:
                    // A failed certificate fetch reruns the check, which fetches again only if sso
                    // mode still requires a certificate.
                    checkMagCertificate();
                    break;
                case FETCH_MAG_CERTIFICATE_SUCCESS:
                    checkSession();
                    break;
                case AUTHENTICATION_PASSCODE_SUCCESS:
                case SSO_AUTHENTICATION_SUCCESS:
                    proceed();
                    break;
                case SSO_AUTHENTICATION_FAILURE:
                    checkSession();
                    break;
                case CERTIFICATE_PINNING_SUCCESS:
                    // Matches the pinning callback, which fetches SDK settings whatever the
                    // pinning result; a recorded pinning failure, however, does nothing here.
                    authenticator.fetchSdkSettings();
                    break;
                case CERTIFICATE_PINNING_FAILURE:
                    break;
                case FETCH_EULA_NOT_NEED:
                    view.onInitializationComplete();
                    break;
                case FETCH_EULA_SUCCESS:
                case ACCEPT_EULA_IN_PROGRESS:
                case ACCEPT_EULA_FAILURE:
                    // Successful, pending or failed acceptance states start the EULA check again.
                    fetchEula();
                    break;
                case FETCH_EULA_FAILURE:
                case FETCH_EULA_IN_PROGRESS:
                    // Goes back through the session check, which reaches another EULA fetch only
                    // if the session is authenticated and the app is not configured.
                    checkSession();
                    break;
                case ACCEPT_EULA_SUCCESS:
                    view.onInitializationComplete();
                    break;
                default:
                    // Any state not listed clears the field, so a later resume() starts SDK
                    // initialization again.
                    state = null;
                    break;
            }
        }
    }

    @Override
    public final void processQrCode(String qrString) {
        // Parsing runs as a task; its result arrives under the QR action, where the ServerURL and
        // gid extras fill the form and go to resolveServer.
        QRCodeDataProcessingTask qrCodeDataProcessingTask = new QRCodeDataProcessingTask(context, qrString);
        authenticator.executeTask(qrCodeDataProcessingTask);
        view.showProgress(com.lanrilor.core.R.string.aT);
    }

    @Override
    public final void onActionComplete(String action, TaskResult taskResult) {
        // Dispatches on the finished task's action string and ignores actions not listed; most
        // failures show the payload's text as the error.
        switch (action) {
            case "com.airwtach.core.login.ACTION_PROCESS_QR_CODE":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "qr code parse successful");
                    Bundle extras = (Bundle) taskResult.getPayload();
                    String host = extras.getString("ServerURL");
                    String groupId = extras.getString("gid");
                    view.fillServerDetails(host, groupId);
                    // Scanned values go through the same checks as typed ones, so an empty
                    // ServerURL or gid ends in an input error.
                    resolveServer(host, groupId);
                } else {
                    Logger.debug("Login: AuthInitialization: ", "qr code parse failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;

            case "com.airwtach.core.login.ACTION_RESOLVE_SERVER":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "server resolution successful");
                    // The resolved host from the payload replaces the typed one, and the group id
                    // stored by resolveServer is validated against it.
                    this.host = taskResult.getPayload().toString();
                    authenticator.executeTask(new ValidateGroupIdTask(context, new ValidateGroupIdMessage(host, groupId)));
                } else {
                    Logger.debug("Login: AuthInitialization: ", "server resolution failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_VALIDATE_GROUP_ID":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "group id validation success");
                    Bundle bundle = new Bundle();
                    bundle.putString("host", host);
                    // Saves the group id returned by validation, paired with the resolved host.
                    bundle.putString("groupId", taskResult.getPayload().toString());
                    model.saveServerDetails(bundle);
                    view.showProgress(com.lanrilor.core.R.string.M);
                } else {
                    Logger.debug("Login: AuthInitialization: ", "group id validation failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "app settings fetch success");
                    // Status 31 carries settings to save; other successes continue without saving,
                    // and a failure with status 33 also continues to the certificate check.
                    if (taskResult.getStatus() == 31) {
                        model.saveAppSettings(taskResult.getPayload().toString());
                    }
                    checkMagCertificate();
                } else if (taskResult.getStatus() == 33) {
                    checkMagCertificate();
                } else {
                    Logger.debug("Login: AuthInitialization: ", "app settings fetch failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.airwtach.core.login.ACTION_FETCH_SDK_SETTINGS":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "sdk settings fetch success");
                    // Successes with status 23 skip saving; either way the compromised-device
                    // check starts next.
                    if (taskResult.getStatus() != 23) {
                        model.saveSdkSettings(taskResult.getPayload().toString());
                    }
                    AllowCompromisedDeviceCheckTask allowCompromisedDeviceCheckTask = new AllowCompromisedDeviceCheckTask(context);
                    authenticator.executeTask(allowCompromisedDeviceCheckTask);
                    view.showProgress(com.lanrilor.core.R.string.k);
                } else {
                    Logger.debug("Login: AuthInitialization: ", "sdk settings fetch failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_COMPROMISED_CHECK":
                // Results arriving once the app is configured are ignored.
                if (!model.isConfigured()) {
                    if (taskResult.isSuccess()) {
                        Logger.debug("Login: AuthInitialization: ", "device is not compromised");
                        ApplicationSettingsFetchTask applicationSettingsFetchTask = new ApplicationSettingsFetchTask(context, authenticator.getConfigType());
                        authenticator.executeTask(applicationSettingsFetchTask);
                        view.showProgress(com.lanrilor.core.R.string.L);
                    } else {
                        Logger.debug("Login: AuthInitialization: ", "device is compromised");
                        view.showError(taskResult.getPayload().toString());
                    }
                }
                break;
            case "com.lanrilor.core.login.ACTION_FETCH_EULA":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "Eula fetch task success");
                    // Status 53 means the payload is a FetchEulaResponse to display; any other
                    // success finishes initialization.
                    if (taskResult.getStatus() == 53) {
                        Logger.debug("Login: AuthInitialization: ", "Start Eula Activity");
                        FetchEulaMessage.FetchEulaResponse fetchedEulaResponse = (FetchEulaMessage.FetchEulaResponse) taskResult.getPayload();
                        view.showEula(fetchedEulaResponse.getEulaId(), fetchedEulaResponse.getEulaContent());
                    } else {
                        Logger.debug("Login: AuthInitialization: ", "Eula is not need");
                        view.onInitializationComplete();
                    }
                } else {
                    Logger.debug("Login: AuthInitialization: ", "Eula fetch task fail");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.airwtach.core.login.ACTION_SDK_INITIALIZATION":
                if (taskResult.isSuccess()) {
                    // A configured app finishes right away; if the compromised-device check has
                    // not been done, it is started as a background task rather than holding up
                    // completion.
                    if (model.isConfigured()) {
                        SDKSessionManagerInternal sessionManager = SDKSessionManagerInternal.getInstance(context);
                        if (!sessionManager.isCompromisedCheckDone()) {
                            AllowCompromisedDeviceCheckTask allowCompromisedDeviceCheckTask = new AllowCompromisedDeviceCheckTask(context);
                            authenticator.executeBackgroundTask(allowCompromisedDeviceCheckTask);
                        }
                        view.onInitializationComplete();
                    } else {
                        // For an unconfigured app the payload names the config type: standAlone
                        // asks the user for server details, sso and ssoDisabled fetch them with
                        // FetchServerDetailsTask, and any other value starts nothing.
                        String configType = (String) taskResult.getPayload();

                        SDKContext sdkContext = SDKContextManager.getSDKContext();
                        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();

                        switch (configType) {
                            case "standAlone":
                                view.showServerDetailsScreen();
                                break;
                            case "ssoDisabled":
                            case "sso":
                                FetchServerDetailsTask fetchServerDetailsTask = new FetchServerDetailsTask(context);
                                authenticator.executeTask(fetchServerDetailsTask);
                                break;
                            default:
                                break;
                        }

                        securePreferences.edit().putString("config_type", authenticator.getConfigType());
                        securePreferences.edit().apply();
                    }
                } else {
                    Logger.debug("Login: AuthInitialization: ", "SSO validation failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_FETCH_SERVER_DETAILS":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "Successfully fetched server details from Broker app");
                    // A missing authentication mode counts as sso, so registration runs unless
                    // another mode is stored.
                    String authMode = SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("authentication_mode", "sso");
                    if (authMode.equals("sso")) {
                        SSORegistrationTask ssoRegistrationTask = new SSORegistrationTask(context);
                        authenticator.executeTask(ssoRegistrationTask);
                    }
                } else {
                    Logger.debug("Login: AuthInitialization: ", "Failed to fetch server details from Broker app");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_SSO_REGISTRATION":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "SSO Registration is successful");
                } else {
                    Logger.debug("Login: AuthInitialization: ", "SSO Registration failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_SSO_VALIDATION":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "SSO validation task successful");
                    // Only status 63 finishes initialization; other successes and every failure
                    // only log.
                    if(taskResult.getStatus() == 63) {
                        view.onInitializationComplete();
                    }
                } else {
                    Logger.debug("Login: AuthInitialization: ", "SSO validation task failed");
                }
                break;
            case "com.lanrilor.core.login.ACTION_CERTIFICATE_PIN":
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: AuthInitialization: ", "Certificate Pinning task successful");
                } else {
                    Logger.debug("Login: AuthInitialization: ", "Certificate Pinning task fail");
                }
                // Runs after success and failure alike, so a pinning failure does not stop the
                // flow.
                authenticator.fetchSdkSettings();
                break;
            case "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE":
                if (taskResult.isSuccess()) {
                    // Status 26 carries certificate data to save, 29 logs that one is present, and
                    // any other status logs no support; all three continue to the login-type
                    // check.
                    if (taskResult.getStatus() == 26) {
                        Logger.debug("Login: AuthInitialization: ", "mag certificate fetch success");
                        String magCertificateData = taskResult.getPayload().toString();
                        model.saveMagCertificate(magCertificateData);
                    } else if (taskResult.getStatus() == 29) {
                        Logger.debug("Login: AuthInitialization: ", "mag certificate is already present");
                    } else {
                        Logger.debug("Login: AuthInitialization: ", "mag certificate is not supported by the app");
                    }
                    checkLoginType();
                } else {
                    Logger.debug("Login: AuthInitialization: ", "mag certificate fetch failed");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_LOGIN_TYPE":
                // Success saves the payload as the login type and a failure with status 19 saves
                // null; both continue to the session check, while other failures show an error.
                if (taskResult.isSuccess()) {
                    Logger.info("Login: AuthInitialization:  Saml needed for login");
                    model.saveLoginType(taskResult.getPayload().toString());
                    checkSession();
                } else {
                    if (taskResult.getStatus() == 19) {
                        Logger.info("Login: AuthInitialization:  Saml not needed for login");
                        model.saveLoginType(null);
                        checkSession();
                    } else {
                        Logger.info("Login: AuthInitialization:  login type check task failed.");
                        view.showError(taskResult.getPayload().toString());
                    }
                }
                break;
        }
    }

    @Override
    public final void resolveServer(String host, String groupId) {
        // Host is checked before group id, so with both empty only the host error shows.
        if (TextUtils.isEmpty(host)) {
            view.showInputError(com.lanrilor.core.R.string.bb);
        } else if (TextUtils.isEmpty(groupId)) {
            view.showInputError(com.lanrilor.core.R.string.N);
        } else {
            // Kept for the group id validation that follows server resolution.
            this.groupId = groupId;
            Bundle bundle = model.getServerDetails();
            String presentHost = bundle.getString("host");
            String presentGroupId = bundle.getString("groupId");
            // If either value differs from the saved details, every key in the SDK secure
            // preferences is cleared, including the host and hmacToken read by fetchEula, and the
            // mode becomes standAlone; commit writes synchronously before the resolution task
            // starts. For example, saved host A with new host B triggers the wipe, while the same
            // host and group id keep stored data.
            if (!host.equals(presentHost) || !groupId.equals(presentGroupId)) {
                SharedPreferences sharedPreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.putString("authentication_mode", "standAlone");
                editor.commit();
            }
            view.showProgress(com.lanrilor.core.R.string.aZ);
            ServerResolutionTask serverResolutionTask = new ServerResolutionTask(context, host);
            authenticator.executeTask(serverResolutionTask);
        }
    }

    @Override
    public final void retry() {
        // Reruns the step whose failure the authenticator recorded; any state not listed, such as
        // a QR or server validation failure, makes retry do nothing.
        state = authenticator.getState();
        if (state != null && state != SDKAppAuthenticator.State.NONE) {
            switch (state) {
                case SDK_INITIALIZATION_FAILURE:
                    authenticator.startSdkInitialization();
                    break;
                case FETCHING_SERVER_DETAILS_FAILED:
                    FetchServerDetailsTask fetchServerDetailsTask = new FetchServerDetailsTask(context);
                    authenticator.executeTask(fetchServerDetailsTask);
                    break;
                case SSO_REGISTRATION_FAILED:
                    SSORegistrationTask ssoRegistrationTask = new SSORegistrationTask(context);
                    authenticator.executeTask(ssoRegistrationTask);
                    break;
                case FETCH_SDK_SETTINGS_FAILED:
                    authenticator.fetchSdkSettings();
                    break;
                case FETCH_APP_SETTINGS_FAILED:
                    ApplicationSettingsFetchTask applicationSettingsFetchTask = new ApplicationSettingsFetchTask(context, authenticator.getConfigType());
                    authenticator.executeTask(applicationSettingsFetchTask);
                    break;
                case COMPROMISED_CHECK_FAILURE:
                    AllowCompromisedDeviceCheckTask allowCompromisedDeviceCheckTask = new AllowCompromisedDeviceCheckTask(context);
                    authenticator.executeTask(allowCompromisedDeviceCheckTask);
                    break;
                case FETCH_MAG_CERTIFICATE_FAILED:
                    checkMagCertificate();
                    break;
                case FETCH_EULA_FAILURE:
                case ACCEPT_EULA_FAILURE:
                    fetchEula();
                    break;
            }
        }
    }

    @Override
    public final void resume() {
        // True only before setup or retry has recorded a state, or after setup cleared it for an
        // unlisted state.
        if (state == null) {
            authenticator.startSdkInitialization();
        }
    }

    @Override
    public final void onStart() {
        // Registers again after onStop removed this presenter from the authenticator's listeners.
        authenticator.addListener(this);
    }

    @Override
    public final void onStop() {
        authenticator.removeListener(this);
    }
}
