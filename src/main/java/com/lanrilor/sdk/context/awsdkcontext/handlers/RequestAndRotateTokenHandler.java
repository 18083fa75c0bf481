/*
 * Chain step that keeps the unified PIN token in line with the SSO setting. It first registers or
 * unregisters the unified PIN peer channels. It then rotates an initialized user's token when
 * rotation is flagged, or asks the channel for a token for an uninitialized user. Both queued
 * requests hand their results to callback objects built with this handler, and rotateFromOldToken
 * and rotateFromV3 act on a token. A token with rs1 is stored with the init passcode, and
 * onValidateRotationResponse then continues or fails the chain. A token without rs1 sends the user
 * to another app's init UI, after which onDetailsComplete reruns handle.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrilor.core.CoreResources;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.SDKP2PContext;
import com.lanrilor.util.Logger;

import java.util.Random;

public class RequestAndRotateTokenHandler extends UiDetailsBase implements UnifiedPinManager.PinManagerListener {
    private static final String TAG = RequestAndRotateTokenHandler.class.getSimpleName();
    private SDKDataModel dataModel;

    Context context;
    /**
     * Receives the rotation failure; a successful rotation continues the chain instead.
     */
    private SDKContextHelper.AWContextCallBack awContextCallBack;

    public RequestAndRotateTokenHandler(DetailsCollector details, ManagedAppChain.SDKContextDataCollector awContext, SDKContextHelper.AWContextCallBack awContextCallBack) {
        super(details);
        this.context = awContext.getAwAppContext();
        this.awContextCallBack = awContextCallBack;
    }

    private Notification createNotification(String message) {
        // The application context must implement SDKContextHelper.AppDetails; tapping the
        // notification opens its main launcher intent, and FLAG_UPDATE_CURRENT reuses an existing
        // pending intent with request code 0 and replaces its extras.
        Intent launcherIntent = ((SDKContextHelper.AppDetails)context.getApplicationContext()).getMainLauncherIntent();
        PendingIntent launchAppIntent = PendingIntent.getActivities(context, 0, new Intent[]{launcherIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(CoreResources.StringIds.notification_title))
                        .setSmallIcon(CoreResources.DrawableIds.notification_icon)
                        .setContentText(message)
                        .setContentIntent(launchAppIntent)
                        .setAutoCancel(true);
        return notificationBuilder.build();
    }

    private void registerChannel(boolean isNeeded) {
        Logger.d("PBE: Rotate", "PBE: registerChannel called" + isNeeded);
        if (isNeeded) {
            SDKP2PContext.registerUnifiedPinChannels(context);
        } else {
            // With SSO off in settings, the model's SSO status is forced to false before the
            // channels are unregistered.
            dataModel.setSSOEnableStatus(false);
            SDKP2PContext.unRegisterUnifiedPinChannels(context);
        }
    }

    private void requestForRotate() {
        QueueManager.getInstance().submitCallable(null, new RotationTokenRequestTask(this)).onSuccess(new RotateFromOldTokenCallback(this));
    }

    private void requestTokenFromChannel() {
        QueueManager.getInstance().submitCallable(TAG, new RotationTokenRetryTask(this)).onSuccess(new RotateFromV3Callback(this));
    }

    final void rotateFromOldToken(UnifiedPinToken token) {
        if (token != null) {
            if (!TextUtils.isEmpty(token.rs1)) {
                String passcode = UnifiedPinStorage.getInitPasscode(context);
                // Without the stored init passcode the token cannot be stored, so the SDK context
                // is torn down and the launcher is restarted to begin again.
                if (TextUtils.isEmpty(passcode)) {
                    SDKContextManager.deInit();
                    Logger.e("PBE: Rotate", "PBE: Fail to get the Passcode, restart the launcher activity");
                    SessionManager.startLauncher(context);
                } else {
                    showNoticationForSSOChange(true);
                    ((UnifiedPinAppContext)context).getUnifiedPinManager().addListener(this);
                    ((UnifiedPinAppContext)context).getUnifiedPinManager().storeToken(passcode, token);
                }
            } else {
                Logger.e("PBE: Rotate", "PBE: Need to init other app firstly to get the token.");
                startOtherAWAppForInit(token);
            }
        } else {
            Logger.d("PBE: Rotate", "PBE: rotateFromOldToken: rotateFromV3: token is null: " + (token == null));
            // With no token to rotate from, a failure notice is shown, rotation is cleared and SSO
            // is marked enabled before continuing, unlike rotateFromV3, which takes the SSO status
            // from settings.
            showNoticationForSSOChange(false);
            dataModel.setRotateNeeded(false);
            dataModel.setSSOEnableStatus(true);
            handleNextHandler(dataModel);
        }
    }

    final void rotateFromV3(UnifiedPinToken token) {
        Logger.d("PBE: Rotate", "PBE: rotateFromV3 " + ((token != null)?token.isComplete():null));

        UnifiedPinKeyStore keyStore = ((UnifiedPinAppContext)context).getTokenKeyManager();
        // A locked key store is treated like a missing token: nothing is stored and the SSO status
        // falls back to the settings value.
        if (token == null || keyStore.isLocked()) {
            Logger.d("PBE: Rotate", "PBE: rotateFromV3: rotateFromV3: token is null: " + (token == null));
            dataModel.setSSOEnableStatus(dataModel.getSSOStatusFromSettings());
            handleNextHandler(dataModel);
        } else {
            if (!TextUtils.isEmpty(token.rs1)) {
                UnifiedPinAppContext appContext = (UnifiedPinAppContext) context;
                appContext.getUnifiedPinManager().addListener(this);
                // Same listen-then-store sequence as rotateFromOldToken, but without a
                // notification.
                appContext.getUnifiedPinManager().storeToken(UnifiedPinStorage.getInitPasscode(context), token);
            } else {
                Logger.e("PBE: Rotate", "PBE: Need to init other app firstly to get the token.");
                startOtherAWAppForInit(token);
            }
        }
    }

    private void showNoticationForSSOChange(boolean isSuccess) {
        // The toast and notification appear only for a P2PContext that should not register for
        // SSO, with passcode-type authentication; in every other case the call does nothing.
        if (context instanceof P2PContext && !((P2PContext)context).shouldRegisterForSSO() && dataModel.isAuthenticationTypePasscode()) {
            String message;
            if (!isSuccess) {
                message = context.getString(CoreResources.StringIds.sso_change_failure);
            } else {
                message = context.getString(CoreResources.StringIds.sso_change_success);
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A random id below 20000 means a new notification usually sits beside earlier ones
            // instead of replacing them.
            nm.notify(new Random().nextInt(20000), createNotification(message));
        }
    }

    private void startOtherAWAppForInit(UnifiedPinToken token) {
        AuthStateManager authStateManager = AuthStateManager.getInstance(token, SDKContextManager.getSDKContext().getSDKConfiguration(), context);
        // The auth type derived from the token picks the remote details kind, 9 for type 1 and 8
        // otherwise, and the token's authMetaData is sent with the request.
        int authenticationType = authStateManager.getAuthType();

        Logger.d("PBE: Rotate", "PBE: requestAndRotateTokenHandler: start other app init activity for getting the full token");
        if (authenticationType == 1) {
            callback.getDetailsFromRemoteApp(9, RequestAndRotateTokenHandler.this, token.authMetaData);
        } else {
            callback.getDetailsFromRemoteApp(8, RequestAndRotateTokenHandler.this, token.authMetaData);
        }
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        // Runs on every pass, before either token request, so the channel state always follows the
        // current settings value.
        registerChannel(dataModel.getSSOStatusFromSettings());

        // An initialized user only rotates when needed; otherwise the token is requested via the channel.
        if (dataModel.isUserInitialized()) {
            if (dataModel.isRotateNeeded()) {
                Logger.d("PBE: Rotate", "PBE: requestForRotate called");
                requestForRotate();
            } else {
                handleNextHandler(dataModel);
            }
        } else {
            Logger.d("PBE: Rotate", "PBE: requestTokenFromChannel called");
            requestTokenFromChannel();
        }
    }

    /**
     * The init-validation and token callbacks are left empty; this handler acts only on rotation
     * results.
     */
    @Override
    public void onValidateInit(boolean result) {

    }

    @Override
    public void onValidateInit(boolean result, String message) {

    }

    @Override
    public void onValidateRotationResponse(boolean result, String message) {
        ((UnifiedPinAppContext)context).getUnifiedPinManager().removeListener(this);

        // Success clears the rotate flag and restores the SSO status from settings; failure ends
        // the chain through awContextCallBack with SDK_INIT_ROTATION_FAILURE.
        if (result) {
            dataModel.setRotateNeeded(false);
            dataModel.setSSOEnableStatus(dataModel.getSSOStatusFromSettings());
            handleNextHandler(dataModel);
        } else {
            awContextCallBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE));
        }
    }

    @Override
    public void onDetailsComplete() {
        Logger.d("PBE: Rotate", "PBE: requestAndRotateTokenHandler: onDetailComplete: call request token again.");
        // Rerunning handle from the start repeats channel registration and the token request with
        // the same data model.
        handle(dataModel);
    }

    @Override
    public void onTokenResponse(ComponentName from, UnifiedPinManager manager, UnifiedPinToken response) {

    }

    public void onTokenChange(UnifiedPinManager manager, UnifiedPinToken oldToken, UnifiedPinToken newToken) {

    }
}
