/*
 * Keeps one process-wide listener that turns gateway status codes and error codes into progress
 * messages and alert dialogs on the GatewayBaseActivity last registered through setActivity. The
 * activity is held weakly and is checked for null or finishing before UI work. The application
 * context is kept separately so that certificate work can run without an activity. Error 114 shows
 * a retry dialog whose button calls fetchMagCertificate, which runs a FetchMagCertificateTask on
 * the owned TaskProcessor. The processor reports back to onTaskComplete, which stores and applies
 * the certificate and reloads the web view, or re-raises 114 on failure. setActivity must run
 * before a fetch, because appContext is set only there.
 */
package com.lanrilor.gateway;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.lanrilor.core.R;
import com.lanrilor.core.task.OnTaskCompleteListener;
import com.lanrilor.core.task.TaskProcessor;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.MagConfiguration;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.gateway.ui.GatewayBaseActivity;
import com.lanrilor.login.task.FetchMagCertificateTask;
import com.lanrilor.proxy.SignatureCache;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;

public class AWBaseGatewayStatusListener implements OnTaskCompleteListener, IGatewayStatusListener {
    /**
     * Created lazily by getInstance and never reassigned afterwards, so every caller shares the
     * same dialogs and activity reference.
     */
    private static AWBaseGatewayStatusListener instance;
    private final TaskProcessor taskProcessor;
    /**
     * Last dialog built for error 119. It is kept so that a repeated 119 does not stack a second
     * dialog while one is still visible.
     */
    private AlertDialog certErrorDialog;
    /**
     * Last retry dialog built for error 114. It is kept so that repeated 114 errors, including
     * those re-raised after a failed fetch, show at most one retry dialog at a time.
     */
    private AlertDialog magErrorDialog;
    /**
     * Weak so that the singleton does not keep a finished activity alive. It starts as an empty
     * reference, so get() returns null until setActivity is called.
     */
    private WeakReference<GatewayBaseActivity> activityRef;
    /**
     * Assigned only in setActivity and then used by the certificate fetch and its completion
     * handler, so it is null until an activity has been registered.
     */
    private Context appContext;

    /**
     * Registers itself as the processor's completion listener, so the certificate task started by
     * fetchMagCertificate reports its result to onTaskComplete.
     */
    private AWBaseGatewayStatusListener() {
        activityRef = new WeakReference<GatewayBaseActivity>(null);
        taskProcessor = new TaskProcessor();
        taskProcessor.setOnTaskCompleteListener(this);
    }

    /**
     * Synchronized so that two first calls racing on different threads still create only one
     * instance.
     */
    public synchronized static AWBaseGatewayStatusListener getInstance() {
        if (instance == null) {
            instance = new AWBaseGatewayStatusListener();
        }
        return instance;

    }

    /**
     * Builds a plain message dialog whose OK button only dismisses it.
     */
    private static void showErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null).create().show();
    }

    /**
     * Does nothing when either the config manager or its web view is null. Otherwise it stops the
     * current page load before an error dialog covers it.
     */
    private static void stopWebViewLoading() {
        GatewayConfigManager configManager = GatewayConfigManager.getInstance();
        if (configManager != null) {
            WebView webView = configManager.getWebView();
            if (webView != null) {
                webView.stopLoading();
            }
        }
    }

    @Override
    public final void onGatewayStatus(int state) {
        Logger.info("Proxy:", "listener: onProxyStateChange() state-" + state);

        // States 1 and 2 show a progress message, state 3 hides it, and state 4 only logs. Every
        // other value is ignored.
        switch (state) {
            case 1:
            case 2:
                GatewayBaseActivity temp = activityRef.get();
                if (temp != null && !temp.isFinishing()) {
                    // For state 2 the message follows the proxy type: MAG gives
                    // gateway_connecting, basic username/password gives proxy_connecting, and F5
                    // gives f5_connecting. Any other type leaves the progress unchanged.
                    if (state == 2) {
                        // progress text depends on the configured proxy type
                        ProxySetupType proxySetupType = GatewayDataModel.resolveProxySetupType();
                        if (proxySetupType == ProxySetupType.MAG) {
                            activityRef.get().showProgress(R.string.gateway_connecting);
                        } else if (proxySetupType == ProxySetupType.BASIC_USERNAME_PASSWORD) {
                            activityRef.get().showProgress(R.string.proxy_connecting);
                        } else if (proxySetupType == ProxySetupType.F5) {
                            activityRef.get().showProgress(R.string.f5_connecting);
                        }
                    } else if (state == 1) {
                        activityRef.get().showProgress(R.string.gateway_connecting);
                    }
                }
                break;
            case 3:
                Logger.info("Proxy:", "onProxyStartComplete()");
                // Progress is hidden only while the activity is alive. Otherwise the start
                // completion is only logged.
                GatewayBaseActivity tempa = activityRef.get();
                if (tempa != null && !tempa.isFinishing()) {
                    tempa.hideProgress();
                }
                break;
            case 4:
                Logger.info("Proxy:", "onProxyStopComplete()");
                break;
            default:
                break;

        }
    }

    /**
     * Builds a new weak reference instead of reusing the old one. It keeps the application context
     * rather than the activity for later background work. Passing null throws when the application
     * context is read.
     */
    public final void setActivity(GatewayBaseActivity activity) {
        activityRef = new WeakReference<GatewayBaseActivity>(activity);
        appContext = activity.getApplicationContext();
    }

    /**
     * Only drops the activity. appContext and both stored dialogs keep their values.
     */
    public final void clearActivity() {
        activityRef.clear();
    }

    @Override
    public final void onGatewayError(final int errorCode) {
        Logger.error("Proxy:",
                "Error occurred in proxy: Error code: " + errorCode);
        // Only codes 100 to 198 and 201 to 298 are handled. For example, 199, 200 and 299 fall
        // outside both ranges and are only logged.
        final boolean isHostConfigError = (errorCode >= 100 && errorCode < 199)
                || (errorCode > 200 && errorCode < 299);

        if (isHostConfigError) {
            final GatewayBaseActivity activity = activityRef.get();
            // No dialog can be shown without a live activity, so in that case the error is dropped
            // after logging.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Handled codes that are not listed, such as 118 or 202, reach the default branch and
            // show nothing.
            switch (errorCode) {
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 110:
                case 112:
                case 113:
                case 116:
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        // The displayed code drops the hundreds, so error 105 appears as 5 next to
                        // the gateway name.
                        showErrorDialog(activity, String.format(activity.getString(R.string.gateway_error_with_code),
                                activity.getString(R.string.gateway_name), errorCode - 100));
                    }
                    break;

                // Handled exactly like the codes grouped above, so error 109 appears as 9.
                case 109:
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        showErrorDialog(activity, String.format(activity.getString(R.string.gateway_error_with_code),
                                activity.getString(R.string.gateway_name), errorCode - 100));
                    }
                    break;

                // These two codes show a connection error naming the gateway but giving no code.
                case 111:
                case 117:
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        showErrorDialog(activity, String.format(activity.getString(R.string.gateway_connection_error),
                                activity.getString(R.string.gateway_name)));
                    }
                    break;
                case 114:
                    Logger.info("Proxy:", "Mag error 14");
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        Logger.info("Proxy:", "Showing MAG error dialog");
                        // If client cert failure dialog isn't already showing, then add it so the user can retry
                        if (magErrorDialog == null || !magErrorDialog.isShowing()) {
                            // The message hardcodes 14, the same reduction of 114 used for the
                            // other codes. The dialog is made non-cancelable, so it is left
                            // through Retry, which shows progress and starts a certificate fetch.
                            magErrorDialog = new AlertDialog.Builder(activity).setMessage(String.format(
                                    activity.getString(R.string.gateway_error_with_code),
                                    activity.getString(R.string.gateway_name), 14))
                                    .setPositiveButton(R.string.retry,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    activity.showProgress(R.string.fetching_certificate);
                                                    Logger.info("Proxy:", "client Cert needs to be fetched");
                                                    fetchMagCertificate();
                                                }
                                            }).create();
                            magErrorDialog.setCancelable(false);
                            magErrorDialog.show();

                        } else {
                            Logger.info("Proxy:", "Mag14 dialog already in display");
                        }
                    }
                    break;
                case 115:
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        // The configuration error message takes only the reduced code, so 115
                        // shows 15 and does not name the gateway.
                        showErrorDialog(activity, String.format(activity.getString(R.string.gateway_config_error),
                                errorCode - 100));
                    }
                    break;
                case 119: {
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        // A new dialog is built only when none exists or the previous one was
                        // dismissed.
                        if (certErrorDialog == null || !certErrorDialog.isShowing()) {
                            certErrorDialog = new AlertDialog.Builder(activity).setMessage(R.string.gateway_certificate_error)
                                    .setPositiveButton(R.string.ok, null).create();
                            certErrorDialog.show();
                        }
                    }
                    break;
                }
                // This is the only code that hides the progress indicator, and it does so before
                // checking whether the activity is finishing.
                case 201:
                    // stop spinner and display error dialog
                    activity.hideProgress();
                    if (!activity.isFinishing()) {
                        stopWebViewLoading();
                        new AlertDialog.Builder(activity).setMessage(R.string.gateway_proxy_error)
                                .setPositiveButton(R.string.ok, null).create().show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads appContext, so setActivity must have run first. The outcome arrives asynchronously in
     * onTaskComplete through the listener registered in the constructor.
     */
    protected final void fetchMagCertificate() {
        final FetchMagCertificateTask fetchMagCertificateTask = new FetchMagCertificateTask(
                appContext,
                SDKContextManager.getSDKContext().getSDKSecurePreferences(),
                SDKContextManager.getSDKContext().getSDKConfiguration(),
                new ClientCertRequestMessage(appContext,
                        ""), true);
        taskProcessor.executeTask(fetchMagCertificateTask);
    }

    @Override
    public void onTaskComplete(String taskId, TaskResult result) {
        // Posting through this main-looper handler puts the web view reload and any re-raised
        // error dialog on the UI thread, whichever thread delivers the result.
        final Handler mHandler = new Handler(Looper.getMainLooper());

        try {
            if (result.isSuccess()) {
                // The payload's string form is saved under mag_cert_data before it is applied, so
                // it is stored even if applying it throws.
                final String certData = result.getPayload().toString();
                SDKContextManager.getSDKContext().getSDKSecurePreferences().edit()
                        .putString("mag_cert_data", certData).commit();
                final GatewayConfigManager configManager = GatewayConfigManager
                        .getInstance();
                // If there is no config manager, the certificate is only stored. It is not
                // applied, progress is not hidden and nothing reloads.
                if (configManager != null) {
                    ((MagConfiguration) configManager.getGatewayConfig())
                            .applyCertificate(appContext, certData, appContext.getPackageName());

                    // Reached only after applyCertificate returned without throwing, so a failed
                    // apply leaves the cache as it was.
                    SignatureCache.getInstance().clear();

                    final GatewayBaseActivity activity = activityRef.get();

                    // Without a registered activity, the certificate is still applied, but
                    // progress is not hidden and the page is not reloaded.
                    if (activity != null) {
                        activity.hideProgress();

                        // Reload the url.
                        final WebView webView = configManager.getWebView();
                        if (webView != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.reload();
                                }
                            });
                        }
                    }
                }
            } else {
                // Certificate fetch failed
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch re-raises error 114 on the main thread. This shows the
                        // retry dialog again unless one is already visible.
                        onGatewayError(114);
                    }
                });
            }
        } catch (GatewayException e) {
            // A GatewayException from storing or applying the certificate is handled like a failed
            // fetch, so the user can retry.
            Logger.logException("Error:", e);

            // show the client certificate error again so the user can retry
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onGatewayError(114);
                }
            });

        }

    }
}
