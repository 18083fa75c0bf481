package com.lanrilor.login.ui.passcode;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.login.PasscodePolicy2;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKPasscodeModel;

/**
 * The passcode screens' model: the SDK data model, with the passcode policy, history and details
 * of the unified PIN state (AuthStateManager). Failed attempts are the state's offline attempts,
 * which the apps sharing the PIN count together.
 */
public class PasscodeModelImpl extends SDKDataModelImpl implements SDKPasscodeModel {

    public PasscodeModelImpl(Context context) {
        super(context);
    }

    @Override
    public int getAttemptsNumber() {
        return getAuthenticationAttempts();
    }

    @Override
    public int getMaxPasscodeFailedLimit() {
        return getMaxAuthenticationFailedLimit();
    }

    @Override
    public PasscodePolicy2 getPasscodePolicy() {
        return getSettings().getPasscodePolicy();
    }

    @Override
    public EscrowRequestParams getEscrowData() {
        return getEscrowDataModel();
    }

    /**
     * The kind of passcode that the policy asks for: 1 numeric, 2 letters and digits.
     */
    @Override
    public int getPasscodeType() {
        return getPasscodePolicy().getPasscodeMode();
    }

    @Override
    public PasscodeHistoryTracker getPasscodeHistory() {
        return getSettings().getPasscodeHistoryState();
    }

    /**
     * The escrow key stays with the unified PIN's escrow key manager; this model keeps none.
     */
    @Override
    public String getEscrowKey() {
        return null;
    }

    @Override
    public PasscodeStatus getCurrentPasscodeDetails() {
        return getSettings().getPasscodeDetails();
    }

    @Override
    public void setUserAuthenticated(boolean b) {
        setUserAuthenticated(b, true);
    }

    @Override
    public void setPasscodeSet(boolean b) {
        setPasscodeStatus(b);
    }

    @Override
    public void setAttemptsNumber(int attemptsNumberKey) {
        setAuthenticationAttempts(attemptsNumberKey);
    }

    @Override
    public SDKConfiguration getSdkConfiguration() {
        return getSdkConfig();
    }

    @Override
    public void setUserLogin(boolean userLogin) {
        setIsUserLogin(userLogin);
    }
}
