/*
 * Handles the sign-in step: validateCredentials starts a credential validation task, and
 * onActionComplete follows its result through an optional client certificate fetch to
 * handleAuthenticationMode. That method either opens the passcode screen or marks the session
 * authenticated and checks the EULA. Remember-me, username and authentication mode are read from
 * or written to the SDK secure preferences. The view must be attached through attachView before
 * any result arrives, since every callback uses it; the constructor and onStart register the
 * listener, and onStop and onDestroy remove it.
 */
package com.lanrilor.login.ui.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.login.OnActionCompleteListener;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.UserCredential;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.tasks.FetchEulaTask;
import com.lanrilor.login.tasks.FetchMagCertificateTask;
import com.lanrilor.login.tasks.ValidateCredentialsTasks;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.login.ui.presenters.api.ISDKAuthenticationPresenter;
import com.lanrilor.login.ui.views.ISDKAuthenticationView;
import com.lanrilor.login.ui.views.MVPView;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

public class SDKAuthenticationPresenterImpl implements OnActionCompleteListener, ISDKAuthenticationPresenter {
    private final String logTag = "Login: SDKAuthentication: ";
    private Context context;
    private ISDKAuthenticationView view;
    /**
     * Cached SDK secure preferences holding remember-me, username and authentication mode; also
     * passed to the certificate fetch task.
     */
    private SecurePreferences securePreferences;
    private SDKAppAuthenticator authenticator;
    private SDKContext sdkContext;
    /**
     * Records the credentials-validated and authenticated flags and reports whether the EULA was
     * accepted.
     */
    private SDKSessionManagerInternal sessionManager;

    /**
     * Registers as a listener at once, but view stays null until attachView is called.
     */
    public SDKAuthenticationPresenterImpl(Context context) {
        this.context = context;
        authenticator = SDKAppAuthenticator.getInstance(context);
        authenticator.addListener(this);
        sdkContext = SDKContextManager.getSDKContext();
        securePreferences = sdkContext.getSDKSecurePreferences();
        sessionManager = SDKSessionManagerInternal.getInstance(context);
    }

    @Override
    public final String getAuthenticationMode() {
        return securePreferences.getString("authentication_mode", "");
    }

    @Override
    public final void onStart() {
        authenticator.addListener(this);
    }

    @Override
    public final void onStop() {
        authenticator.removeListener(this);
    }

    @Override
    public final void onDestroy() {
        authenticator.removeListener(this);
    }

    @Override
    public final void attachView(MVPView mvpView) {
        view = (ISDKAuthenticationView) mvpView;
    }

    /**
     * Shared end of both credential success paths: it hides progress and marks credentials
     * validated before choosing the next screen.
     */
    private void handleAuthenticationMode() {
        view.hideProgress();
        SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();
        sessionManager.setCredentialsValidated(true);
        String type = sdkConfiguration.getValue("PasscodePoliciesV2", "AuthenticationType");
        // A missing setting gives -1, so for example 1 opens the passcode screen while an empty
        // value or 0 marks the session authenticated; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int authenticationType = TextUtils.isEmpty(type) ? -1 : Integer.parseInt(type);
        Logger.verbose("Login: SDKAuthentication: validation success, start to handle authentication mode");
        if (authenticationType == 1) {
            // In the passcode branch the session is not yet marked authenticated.
            view.showPasscodeScreen();
        } else {
            sessionManager.setAuthenticated(true);
            // An accepted EULA completes at once; otherwise a EULA check runs with progress shown,
            // built from the stored host and hmac token (empty if missing), the device uid and the
            // package name.
            if (sessionManager.isEulaAccepted()) {
                view.onAuthenticationComplete();
            } else {
                view.showProgress(com.lanrilor.core.R.string.K);
                SDKContext sdkContext = SDKContextManager.getSDKContext();
                SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
                String host = securePreferences.getString("host", "");
                String udid = LanriLorDevice.getAwDeviceUid(context);
                String hmac = securePreferences.getString("hmacToken", "");
                String application = context.getPackageName().toString();
                authenticator.executeTask(new FetchEulaTask(context, new CheckEulaMessage("", application, host, udid, hmac), new FetchEulaMessage("", application, host, udid, hmac)));
            }
        }
    }
    @Override
    public final void onActionComplete(String action, TaskResult taskResult) {
        switch (action) {
            case "com.airwtach.core.login.ACTION_VALIDATE_CREDENTIALS":
                if (taskResult.isSuccess()) {
                    Logger.info("Login: SDKAuthentication: Validate credentials success");
                    // When a certificate is required, its fetch runs first and its result comes
                    // back under the certificate action before handleAuthenticationMode; otherwise
                    // the mode is handled directly.
                    if (authenticator.isMagCertificateRequired()) {
                        FetchMagCertificateTask fetchMagCertificateTask = new FetchMagCertificateTask(context, securePreferences, SDKContextManager.getSDKContext().getSDKConfiguration(), new ClientCertRequestMessage(context, ""));
                        authenticator.executeTask(fetchMagCertificateTask);
                    } else {
                        handleAuthenticationMode();
                    }
                } else {
                    Logger.info("Login: SDKAuthentication: Validate credentials fail");
                    view.hideProgress();
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE":
                if (taskResult.isSuccess()) {
                    // Status 26 carries certificate data, while 29 and other successes carry none;
                    // every success continues to handleAuthenticationMode.
                    if (taskResult.getStatus() == 26) {
                        Logger.debug("Login: SDKAuthentication: ", "mag certificate fetch success");
                        String magCertificateData = taskResult.getPayload().toString();
                        securePreferences.edit().putString("mag_cert_data", magCertificateData);
                    } else if (taskResult.getStatus() == 29) {
                        Logger.debug("Login: SDKAuthentication: ", "mag certificate is already present");
                    } else {
                        Logger.debug("Login: SDKAuthentication: ", "mag certificate is not supported by the app");
                    }
                    handleAuthenticationMode();
                } else {
                    Logger.debug("Login: SDKAuthentication: ", "mag certificate fetch failed");
                    view.hideProgress();
                    view.showError(taskResult.getPayload().toString());
                }
                break;
            case "com.lanrilor.core.login.ACTION_FETCH_EULA":
                // Hides the progress that handleAuthenticationMode showed for this fetch, whatever
                // the outcome.
                view.hideProgress();
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: SDKAuthentication: ", "Eula fetch task success");
                    // Status 53 carries a FetchEulaResponse to show; any other success finishes
                    // authentication.
                    if (taskResult.getStatus() == 53) {
                        Logger.debug("Login: SDKAuthentication: ", "Start Eula Activity");
                        FetchEulaMessage.FetchEulaResponse fetchedEulaResponse = (FetchEulaMessage.FetchEulaResponse) taskResult.getPayload();
                        view.showEula(fetchedEulaResponse.getEulaId(), fetchedEulaResponse.getEulaContent());
                    } else {
                        Logger.debug("Login: SDKAuthentication: ", "Eula is not need");
                        view.onAuthenticationComplete();
                    }
                } else {
                    Logger.debug("Login: SDKAuthentication: ", "Eula fetch task fail");
                    view.showError(taskResult.getPayload().toString());
                }
                break;
        }
    }

    @Override
    public final void setRememberMe(boolean isRememberMeChecked) {
        // commit writes synchronously, so isRememberMe sees the new value right away.
        securePreferences.edit().putBoolean("remember_me", isRememberMeChecked).commit();
    }

    @Override
    public final boolean isRememberMe() {
        // Defaults to true when never set.
        return securePreferences.getBoolean("remember_me", true);
    }

    @Override
    public final String getUsername() {
        return securePreferences.getString("username", "");
    }

    @Override
    public final void validateCredentials(UserCredential userCredentials, int authType) {
        // Progress stays up until a completion path in onActionComplete or
        // handleAuthenticationMode hides it.
        view.showProgress(com.lanrilor.core.R.string.d);
        ValidateCredentialsTasks validateCredentialsTasks = new ValidateCredentialsTasks(context, userCredentials, authType, securePreferences);
        SDKAppAuthenticator.getInstance(context).executeTask(validateCredentialsTasks);
    }
}
