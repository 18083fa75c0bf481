/*
 * Fetches SDK settings for one ConfigSetting and key as a queued job by calling the helper, then
 * returns the key together with the current SDK context. The work itself happens in the helper;
 * this class only passes the arguments along and builds the result pair.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;

class FetchSettingsCallable extends SDKContextCallable {

    final SDKContextHelper helper;
    final SDKContextHelper.ConfigSetting setting;
    final String settingsKey;
    /**
     * Passed to fetchSDKSettings unchanged; this class does not read it.
     */
    final boolean forceFetch;
    final int requestCode;

    FetchSettingsCallable(SDKContextHelper helper,
                          SDKContextHelper.AWContextCallBack callback,
                          SDKContextHelper.ConfigSetting setting,
                          String settingsKey,
                          boolean forceFetch,
                          int requestCode) {
        super(callback);
        this.helper = helper;
        this.setting = setting;
        this.settingsKey = settingsKey;
        this.forceFetch = forceFetch;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return fetchSettings();
    }

    public Pair<Integer, Object> fetchSettings() throws LanriLorSDKException {
        // The second argument is always true for calls made from this class, and the helper's
        // return value, if any, is not used.
        helper.fetchSDKSettings(setting, true, settingsKey, forceFetch);
        // The SDK context is looked up after the helper call returns, and it is paired with the
        // key so the callback knows which setting was fetched.
        return createResult(requestCode, new Pair<>(settingsKey, SDKContextManager.getSDKContext()));
    }
}
