/*
 * The storage and policy source that SDKPasscodeHelper reads and writes: the attempt counter,
 * failure limit, policy, passcode history, current passcode details, authentication type and
 * authentication flag. The helper keeps no counters of its own, so all lasting state about
 * attempts and authentication goes through these methods.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.login.PasscodePolicy2;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.login.ui.passcode.PasscodeHistoryTracker;
import com.lanrilor.login.ui.passcode.PasscodeStatus;
import com.lanrilor.sdk.configuration.SDKConfiguration;

public interface SDKPasscodeModel {

    boolean isPasscodeSet();

    int getAttemptsNumber();

    int getMaxPasscodeFailedLimit();

    PasscodePolicy2 getPasscodePolicy();

    /**
     * SDKPasscodeHelper calls this with the new plain passcode and type 1 when it rotates.
     */
    AuthMetaData getAuthInfo(String key, int type);

    EscrowRequestParams getEscrowData();

    int getBiometricMode();

    int getPasscodeType();

    PasscodeHistoryTracker getPasscodeHistory();

    String getEscrowKey();

    PasscodeStatus getCurrentPasscodeDetails();

    AuthStateManager getSettings();

    int getAuthenticationType();

    void clearStorage();

    void setUserAuthenticated(boolean b);

    void setPasscodeSet(boolean b);

    /**
     * The helper sets 0 after a successful check and the previous value plus one after each
     * failure.
     */
    void setAttemptsNumber(int attemptsNumberKey);

    SDKConfiguration getSdkConfiguration();

    void setUserLogin(boolean userLogin);
}
