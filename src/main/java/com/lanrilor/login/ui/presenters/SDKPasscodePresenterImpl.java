/*
 * Connects the passcode screen to its model and to the shared SDKAppAuthenticator. The model
 * reports through the callback methods here, which mostly forward to the view. onSuccess also
 * records the passcode-success state, then either goes straight to the app or starts a
 * FetchEulaTask. Results of that task, and of the LoginTypeCheckTask started by checkLoginType,
 * come back through onActionComplete, which picks the EULA screen, the app, a login step or an
 * error. A view must be attached before the model reports or any task completes, since every path
 * uses it, and onStop detaches the presenter from task results.
 */
package com.lanrilor.login.ui.presenters;

import android.content.Context;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.OnActionCompleteListener;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.tasks.FetchEulaTask;
import com.lanrilor.login.tasks.LoginTypeCheckTask;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.login.ui.models.SDKPasscodeModelImpl;
import com.lanrilor.login.ui.models.api.ISDKPasscodeModel;
import com.lanrilor.login.ui.presenters.api.ISDKPasscodePresenter;
import com.lanrilor.login.ui.views.ISDKPasscodeView;
import com.lanrilor.login.ui.views.MVPView;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

public class SDKPasscodePresenterImpl<V extends MVPView> implements OnActionCompleteListener, ISDKPasscodeModel.SDKPasscodeModelCallback, ISDKPasscodePresenter<V> {
    private SDKSessionManagerInternal sessionManager;
    private ISDKPasscodeModel model;
    private ISDKPasscodeView view;
    private Context context;
    private SDKAppAuthenticator authenticator;

    public SDKPasscodePresenterImpl(Context context) {
        // The model gets this presenter as its callback from the start, before any view is
        // attached.
        this.model = new SDKPasscodeModelImpl(context, this);
        this.sessionManager = SDKSessionManagerInternal.getInstance(context);
        this.context = context;
        this.authenticator = SDKAppAuthenticator.getInstance(this.context);
        // Stays registered until onStop, so results of tasks started elsewhere also arrive here
        // and are filtered by action.
        this.authenticator.addActionListener(this);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        this.authenticator.removeActionListener(this);
    }

    /**
     * Shared by the direct path in onSuccess and by the no-EULA-needed branch of the fetch result.
     */
    private void proceedToApp() {
        this.view.navigateToApp();
    }

    @Override
    public final void onSuccess() {
        // The state is set before branching, so it is recorded whether or not a EULA check
        // follows.
        this.authenticator.setState(SDKAppAuthenticator.State.AUTHENTICATION_PASSCODE_SUCCESS);
        // When the session manager reports first-time initialization, the EULA check is skipped
        // entirely.
        if (this.sessionManager.isFirstTimeInitialized()) {
            proceedToApp();
            return;
        }
        SDKSecurePreferences sdkSecurePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String host = sdkSecurePreferences.getString("host", "");
        String deviceUdid = LanriLorDevice.getAwDeviceUid(this.context);
        String hmacToken = sdkSecurePreferences.getString("hmacToken", "");
        String packageName = this.context.getPackageName().toString();
        // The task carries both a check message and a fetch message, and its completion returns as
        // ACTION_FETCH_EULA in onActionComplete.
        this.authenticator.executeTask(new FetchEulaTask(this.context, new CheckEulaMessage("", packageName, host, deviceUdid, hmacToken), new FetchEulaMessage("", packageName, host, deviceUdid, hmacToken)));
    }

    @Override
    public final void onError(int errorMessageId) {
        this.view.showErrorCode(errorMessageId);
    }

    @Override
    public final void onProgress(int passcodeErrorCode, int failedAttempt) {
        this.view.showProgress(passcodeErrorCode, failedAttempt);
    }

    @Override
    public final void onResult(int passcode, boolean status) {
        this.view.showResult(passcode, status);
    }

    @Override
    public final void attachView(V view) {
        // Whatever V is, the cast requires the attached view to implement ISDKPasscodeView,
        // otherwise it throws ClassCastException.
        this.view = (ISDKPasscodeView) view;
    }

    @Override
    public final void onActionComplete(String action, TaskResult taskResult) {
        switch (action) {
            case "com.lanrilor.core.login.ACTION_FETCH_EULA":
                if (taskResult.isSuccess()) {
                    Logger.debugWithTag("Login: SDKPasscodePresenterImpl: ", "Eula fetch task success");
                    // Among successful results, only status code 53 opens the EULA screen, with
                    // the result read as a FetchEulaResponse; any other success status goes on to
                    // the app.
                    if (taskResult.getStatusCode() == 53) {
                        Logger.debugWithTag("Login: SDKPasscodePresenterImpl: ", "Start Eula Activity");
                        FetchEulaMessage.FetchEulaResponse response = (FetchEulaMessage.FetchEulaResponse) taskResult.getResult();
                        this.view.startEulaActivity(response.getEulaId(), response.getEulaText());
                        break;
                    }
                    Logger.debugWithTag("Login: SDKPasscodePresenterImpl: ", "Eula is not need");
                    proceedToApp();
                    break;
                }
                // A failed fetch is only logged: the view is neither navigated nor shown an error.
                Logger.debugWithTag("Login: SDKPasscodePresenterImpl: ", "Eula fetch task fail");
                break;
            case "com.lanrilor.core.login.ACTION_LOGIN_TYPE":
                // The passcode is reset on every login-type result, before the outcome is
                // examined.
                this.model.resetPasscode();
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: SDKPasscodePresenterImpl:  Saml needed for login");
                    this.view.navigateToLoginStep(4);
                    break;
                }
                // Any failure first clears the stored SAML login URL; then status code 19 selects
                // login step 2, and every other failure shows the result's text as an error.
                SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putString("SamlUrlForLogin", null).commit();
                if (taskResult.getStatusCode() == 19) {
                    Logger.debug("Login: SDKPasscodePresenterImpl:  Saml not needed for login");
                    this.view.navigateToLoginStep(2);
                    break;
                }
                Logger.debug("Login: SDKPasscodePresenterImpl:  login type check task failed.");
                this.view.showError(taskResult.getResult().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public final void setPasscode(String oldPasscode, String newPasscode) {
        this.model.setPasscode(oldPasscode, newPasscode);
    }

    @Override
    public final boolean verifyPasscode(String passcode) {
        return this.model.verifyPasscode(passcode);
    }

    @Override
    public final String getPasscode() {
        return this.model.getPasscode();
    }

    @Override
    public final void onFailure(int errorMessageId) {
        this.view.showFailure(errorMessageId);
    }

    @Override
    public final boolean isPasscodeAllowed(String passcode) {
        return this.model.isPasscodeAllowed(passcode);
    }

    @Override
    public final void checkLoginType() {
        SecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String hostUrl = securePreferences.getString("host", "");
        String groupId = securePreferences.getString("groupId", "");
        // A stored device_udid is preferred and the computed device uid is only the default,
        // though it is computed on every call.
        String deviceId = securePreferences.getString("device_udid", LanriLorDevice.getAwDeviceUid(this.context));
        String bundleId = this.context.getPackageName().toString();
        // Its completion returns as ACTION_LOGIN_TYPE and is handled in onActionComplete.
        this.authenticator.executeTask(new LoginTypeCheckTask(this.context, new LoginTypeCheckMessage(hostUrl, groupId, deviceId, bundleId)));
    }
}
