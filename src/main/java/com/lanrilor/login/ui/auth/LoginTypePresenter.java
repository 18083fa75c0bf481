/*
 * Fetches the login type through SDKContextHelper and reports the outcome to an activity as a step
 * number, turning the loading state on and off around the request. The presenter is its own
 * callback: startLoginTypeFetch starts the fetch, and onSuccess or onFailed store the result and
 * call updateStatus.
 */
package com.lanrilor.login.ui.auth;

import android.text.TextUtils;

import com.lanrilor.login.ui.activity.ActivityStateListener;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

import java.lang.ref.WeakReference;

public class LoginTypePresenter implements SDKContextHelper.AWContextCallBack {

    /**
     * Held weakly so a pending fetch does not keep a closed activity alive. Both uses check for
     * null.
     */
    private WeakReference<ActivityStateListener> activityRef;
    private SDKDataModel dataModel;
    private String loginType;

    public LoginTypePresenter( ActivityStateListener activity) {
        activityRef = new WeakReference<>(activity);
        dataModel = new SDKDataModelImpl();
    }

    private void updateStatus(int step) {
        ActivityStateListener activity = activityRef.get();
        if(activity != null) {
            activity.setStep(step);
            activity.setLoading(false);
        }
    }

    public void startLoginTypeFetch() {
        ActivityStateListener activity = activityRef.get();
        // If the activity is already gone, nothing is fetched.
        if (activity != null) {
            activity.setLoading(true);
            SDKContextHelper sdkContextHelper = new SDKContextHelper();
            sdkContextHelper.fetchLoginType(
                    1, LoginTypePresenter.this);
        }
    }

    public String getLoginType() {
        return loginType;
    }

    public boolean clearSettings() { return dataModel.clearSettingsAndIdentity(); }

    @Override
    public void onFailed(LanriLorSDKException error) {
        updateStatus(2);
    }

    @Override
    public void onSuccess(int type, Object payload) {
        String loginType = (String) payload;
        this.loginType = loginType;
        // A null or empty type counts as failure (step 2), and any non-empty string gives step 4.
        // The cast fails for a payload that is not a String.
        updateStatus(TextUtils.isEmpty(loginType) ? 2 : 4);
    }
}
