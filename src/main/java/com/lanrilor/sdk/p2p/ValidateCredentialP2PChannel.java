/*
 * Channel that exchanges a username and password between apps enrolled against the same host. Its
 * id embeds the stored host, so only apps with that host share the channel. getLocalData offers
 * the credentials from the SDK data model. mergeData writes a peer's username at once, but writes
 * the password only when the SDK is past IDLE.
 */
package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

import java.util.concurrent.TimeUnit;

/**
 * Cross application channel to request validate user with given password & username.
 */
public class ValidateCredentialP2PChannel extends AbstractP2PChannel {

    /**
     * Bundle key under which the password travels; both getLocalData and mergeData use it.
     */
    public static final String PASS = "awsdk_key_version";

    private static final String CHANNEL_ID = "validate_credential_channel";

    private SDKValidateCredentialDataModel dataModel;

    /**
     * Overwritten on every getChannelIdentifier call, so it holds whatever was last computed for
     * any context.
     */
    private static String sLocalChannelIdentifier = "";

    public ValidateCredentialP2PChannel(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String getChannelIdentifier(Context context) {
        final SharedPreferences sharedPreferences = getSharedPref(context);
        final String host = sharedPreferences.getString("host", "");
        // For example, a stored host "h1" gives "validate_credential_channelh1", and an empty host
        // gives "", which SDKP2PContext treats as do not register.
        sLocalChannelIdentifier = TextUtils.isEmpty(host) ? "" : CHANNEL_ID + host;
        return sLocalChannelIdentifier;
    }

    private SDKValidateCredentialDataModel getDataModel() {
        // Created lazily on first use and reused for the channel's lifetime.
        if (dataModel == null) {
            dataModel = new SDKValidateCredentialDataModelImpl(context);
        }
        return dataModel;
    }

    @Override
    public String getId() {
        return getChannelIdentifier(context);
    }

    @Override
    public Bundle getLocalData(int version, TimeUnit timeUnit) {
        final SDKValidateCredentialDataModel dataModel = getDataModel();
        final String userName = dataModel.getUserName();
        final String password = dataModel.getPassword();
        final Bundle bundle;
        // A bundle is withheld only when both values are empty. If just one is present, the other
        // is sent as empty or null.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
            bundle = null;
        } else {
            bundle = new Bundle(2);
            bundle.putString("username", userName);
            bundle.putString(PASS, password);
        }

        return bundle;
    }


    @Override
    protected boolean isNewerData(Bundle newData, Bundle incumbentData) {
        return false;
    }

    @Override
    public boolean mergeData(ComponentName componentName, Bundle data) {
        if (!context.getPackageName().equals(componentName.getPackageName())) {
            if (data != null) {

                String userName = data.getString("username");
                // A bundle without a username is rejected outright, even if it carries a password.
                if (TextUtils.isEmpty(userName)) {
                    return false;
                }
                getDataModel().setUserName(userName);

                final SDKContext state = SDKContextManager.getSDKContext();

                // While the SDK is IDLE only the username is kept. The merge still returns true
                // because the username was stored.
                if (state.getCurrentState() != SDKContext.State.IDLE) {
                    final String pass = data.getString(PASS);
                    if (!TextUtils.isEmpty(pass)) {
                        getDataModel().setPassword(pass);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean requireSdkToInitialize() {
        // Returning true makes ChannelTimerConfig use 3000 ms instead of 1000 for this channel
        // below Android N.
        return true;
    }

    @Override
    public boolean storeData(Bundle data) {
        return false;
    }

    public interface SDKValidateCredentialDataModel {
        String getPassword();

        String getUserName();

        void setPassword(String password);

        void setUserName(String userName);
    }
}
