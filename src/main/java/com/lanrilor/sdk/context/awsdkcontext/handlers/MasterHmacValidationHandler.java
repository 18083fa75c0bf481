/*
 * Chain step that, when common identity is enabled, registers the app using a master HMAC. If the
 * app is registered but no master HMAC is stored, it requests one. If a master HMAC is stored but
 * the app is not registered, it uses that value to obtain the app HMAC. lastRequestCode records
 * which request is in flight so onFailed can log the matching message. Success and failure both
 * continue the chain, so this step never stops login.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.HmacP2PChannel;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.util.Logger;

public class MasterHmacValidationHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private static final String TAG = "MasterHmacValidationHan";
    /**
     * Request codes passed to the helper and echoed back to onSuccess to choose which model field
     * is updated.
     */
    private static final int HMAC_REQUEST = 20;
    private static final int MASTER_HMAC_REQUEST = 40;

    private Context context;
    private SDKDataModel dataModel;
    private int lastRequestCode;

    public MasterHmacValidationHandler(Context context) {
        this.context = context;
    }

    private void push() {
        if (context instanceof P2PContext) {
            P2PChannel channel = ((P2PContext) context).getChannel(HmacP2PChannel.getChannelIdentifier(context));
            if (channel != null) {
                channel.pushData();
            }

        }
    }


    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        // Reset on every pass, so it stays 0 when neither request is sent and onFailed then logs
        // nothing.
        lastRequestCode = 0;

        if (!dataModel.isCommonIdentityEnabled(context)) {
            handleNextHandler(dataModel);
        } else if (dataModel.isCommonIdentityEnabled(context) && dataModel.isAppRegistered() && TextUtils.isEmpty(dataModel.getMasterHmac())) {
            lastRequestCode = MASTER_HMAC_REQUEST;
            mSdkContextHelper.registerAppByMasterHmac(MASTER_HMAC_REQUEST,
                    context, dataModel.getAWSrvUrl(), LanriLorDevice.getAwDeviceUid(context), "com.lanrilor.sso", dataModel.getAWHmac(), context.getPackageName(), this);
        } else if (dataModel.isCommonIdentityEnabled(context) && !TextUtils.isEmpty(dataModel.getMasterHmac()) && !dataModel.isAppRegistered()) {
            lastRequestCode = HMAC_REQUEST;
            // Compared with the master request, the package names and HMAC arguments change
            // places: this app's package and the master HMAC are sent, and the sso package name
            // goes last.
            mSdkContextHelper.registerAppByMasterHmac(HMAC_REQUEST,
                    context, dataModel.getAWSrvUrl(), LanriLorDevice.getAwDeviceUid(context), context.getPackageName(), dataModel.getMasterHmac(), "com.lanrilor.sso", this);
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        if (lastRequestCode == MASTER_HMAC_REQUEST) {
            Logger.e(TAG, "Master HMac request fail, " + "please make sure " + "com.lanrilor.sso" + " package is in your console to apply common identity");
        } else if (lastRequestCode == HMAC_REQUEST) {
            if (e.getErrorCode() != SDKStatusCode.SDK_CONTEXT_NO_NETWORK) {
                // On any failure except no network the master HMAC is cleared, so the next pass
                // will not try this branch with the same value; with no network the value is kept
                // for a later pass.
                dataModel.setMasterHmac("");
                Logger.e(TAG, "using Master HMac to register App fail, " + "please make sure " + "com.lanrilor.sso" + " package is in your console to apply common identity");
            }
        }
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case MASTER_HMAC_REQUEST:
                String masterHmac = (String) response;
                dataModel.setMasterHmac(masterHmac);
                // Only a newly fetched master HMAC is pushed over the HMAC peer channel; push does
                // nothing if the context is not a P2PContext or the channel is missing.
                push();
                break;
            case HMAC_REQUEST:
                String hmac = (String) response;
                dataModel.setAWHmac(hmac);
                break;
        }

        handleNextHandler(dataModel);
    }
}
