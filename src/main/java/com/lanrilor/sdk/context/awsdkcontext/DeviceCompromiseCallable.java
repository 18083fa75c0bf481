/*
 * Runs the helper's device-compromise detection as a queued job and sends whatever it returns,
 * paired with the request code, to the callback through SDKContextCallable.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;

class DeviceCompromiseCallable extends SDKContextCallable {

    final SDKContextHelper helper;
    final int requestCode;

    DeviceCompromiseCallable(SDKContextHelper helper,
                             SDKContextHelper.AWContextCallBack callback,
                             int requestCode) {
        super(callback);
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return checkDeviceCompromise();
    }

    public Pair<Integer, Object> checkDeviceCompromise() throws LanriLorSDKException {
        // There is no error path of its own here: the detection result is passed on unchanged, and
        // anything the detection throws goes to onError.
        return createResult(requestCode, helper.detectDeviceCompromiseState());
    }
}
