/*
 * Drives the EULA acceptance screen. On construction it registers with the shared
 * SDKAppAuthenticator as an action listener. acceptEula sends an AcceptEulaTask built from the
 * stored host, the HMAC token, the device id and the package name, and onActionComplete turns the
 * matching completion into view updates. attachView must run before acceptEula or any completion,
 * because both use the view. onStop unregisters the listener and onStart does nothing, so a
 * stopped presenter receives no further results.
 */
package com.lanrilor.login.ui.presenters;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.OnActionCompleteListener;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.login.tasks.AcceptEulaTask;
import com.lanrilor.login.ui.presenters.api.ISDKEulaPresenter;
import com.lanrilor.login.ui.views.ISDKEulaView;
import com.lanrilor.login.ui.views.MVPView;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

public class SDKEulaPresenterImpl implements OnActionCompleteListener, ISDKEulaPresenter {
    private Context context;
    private SDKAppAuthenticator authenticator;
    private ISDKEulaView view;

    public SDKEulaPresenterImpl(Context context) {
        this.context = context;
        this.authenticator = SDKAppAuthenticator.getInstance(context);
        this.authenticator.addActionListener(this);
    }

    @Override
    public final void attachView(MVPView view) {
        this.view = (ISDKEulaView) view;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        this.authenticator.removeActionListener(this);
    }

    @Override
    public final void onActionComplete(String action, TaskResult taskResult) {
        // The authenticator reports every action to each listener, so only the accept-EULA action
        // is handled here and all others fall through to default.
        switch (action) {
            case "com.lanrilor.core.login.ACTION_ACCEPT_EULA":
                // Progress is hidden before branching, so it is cleared on success and on failure
                // alike.
                this.view.hideProgress();
                if (taskResult.isSuccess()) {
                    Logger.debug("Login: EulaPresenterImpl: Eula accept task success");
                    this.view.onEulaAccepted();
                    break;
                }
                Logger.debug("Login: EulaPresenterImpl: Eula accept task fail");
                this.view.showError(taskResult.getResult().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public final void acceptEula(boolean accepted, long eulaVersion) {
        // Declining sends no task and leaves the view unchanged.
        if (accepted) {
            this.view.showProgress();
            SDKSecurePreferences sdkSecurePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            // A missing host or token falls back to an empty string rather than null.
            String host = sdkSecurePreferences.getString("host", "");
            String deviceUdid = LanriLorDevice.getAwDeviceUid(this.context);
            String hmacToken = sdkSecurePreferences.getString("hmacToken", "");
            String packageName = this.context.getPackageName().toString();
            this.authenticator.executeTask(new AcceptEulaTask(this.context, new AcceptEulaMessage("", packageName, host, deviceUdid, eulaVersion, hmacToken)));
        }
    }
}
