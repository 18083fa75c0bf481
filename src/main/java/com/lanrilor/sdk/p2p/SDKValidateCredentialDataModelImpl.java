/*
 * Adapts the SDK data model to the credential channel's interface; the password maps to
 * getUserPass and setPass.
 */
package com.lanrilor.sdk.p2p;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

public class SDKValidateCredentialDataModelImpl implements ValidateCredentialP2PChannel.SDKValidateCredentialDataModel {

    SDKDataModel dataModel;

    public SDKValidateCredentialDataModelImpl(Context context) {
        // Each instance builds its own SDKDataModelImpl on the given context.
        dataModel = new SDKDataModelImpl(context);
    }

    @Override
    public String getPassword() {
        return dataModel.getUserPass();
    }

    @Override
    public String getUserName() {
        return dataModel.getUserName();
    }

    @Override
    public void setPassword(String password) {
        dataModel.setPass(password);
    }

    @Override
    public void setUserName(String username) {
        dataModel.setUserName(username);
    }
}
