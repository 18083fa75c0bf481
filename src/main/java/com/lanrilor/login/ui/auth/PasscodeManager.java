/*
 * Wraps an SDK passcode helper and model for the login UI. It forwards rule checks, validation,
 * setting and state queries to the helper, and turns numeric failure codes into localized
 * messages. The constructor builds the model from the context, builds the helper on top of it, and
 * records whether the device is a phone, which only changes the repeated-sequence message. Counts
 * shown in messages are read from the model's policy and attempt counter at the time of the call.
 */
package com.lanrilor.login.ui.auth;

import android.content.Context;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.passcode.PasscodeModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKPasscodeHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKPasscodeModel;
import com.lanrilor.util.DeviceUtil;

public class PasscodeManager {

    private SDKPasscodeModel passcodeModel;
    private SDKPasscodeHelper passcodeHelper;
    /**
     * Defaults to true, so any device type other than phone gets the non-phone wording.
     */
    private boolean isNonPhone=true;

    public PasscodeManager(Context context){
        this.passcodeModel = new PasscodeModelImpl(context);
        this.passcodeHelper = new SDKPasscodeHelper(passcodeModel);

        // Compares the type names as strings, ignoring case, rather than the enum values
        // themselves.
        String deviceType = DeviceUtil.getDeviceType(context).toString();
        if(deviceType.equalsIgnoreCase(DeviceUtil.DeviceType.PHONE.toString())){
            /*
             * Device is a phone, will show phone specific
			 * error.
			 */
            isNonPhone = false;
        }
    }

    public int checkPasscodeRules(String password, Context context) {
        return passcodeHelper.checkPasscodeRules(password, context);
    }

    /**
     * Returns the helper's result code directly, and the callback and fromType pass through
     * unchanged.
     */
    public int validatePasscode(String password, SDKContextHelper.AWContextCallBack callBack, int fromType, Context context) {
        return passcodeHelper.validatePasscode(password, callBack, fromType, context);
    }

    public int setPasscode(String newPassword, String verifyPassword, SDKContextHelper.AWContextCallBack callBack, int fromType, Context context) {
        return passcodeHelper.setPasscode(newPassword, verifyPassword, callBack, fromType, context);
    }

    /**
     * Maps a failure code to a message, filling in the minimum length or remaining attempts where
     * the message needs a number. Codes with no case, such as 5 or 10, return null, so callers
     * must handle a missing message.
     */
    public String getErrorMessage(int failureCode, Context context) {
        int attemptsLeft;
        String tempTitle = null;
        switch (failureCode) {

            case 0:
                tempTitle = context.getString(CoreResources.StringIds.passcodeEmpty);
                break;
            case 1:
                tempTitle = context.getString(CoreResources.StringIds.passcodeMismatch);

                break;
            case 2:
                // The minimum length is read from the current policy, so a policy minimum of 6
                // puts 6 into the too-short message.
                int minLength = passcodeModel.getPasscodePolicy().getMinPasscodeLength();
                tempTitle = context.getString(CoreResources.StringIds.passcodeTooShort, minLength);

                break;
            case 3:

                if (isNonPhone) {
                    tempTitle = context.getString(CoreResources.StringIds.passcodeRepeatedSequence);

                } else {
                    tempTitle = context.getString(CoreResources.StringIds.passcodeRepeatedSequencePhone);

                }
                break;
            case 4:
            case 6:
                // Codes 4 and 6 share one message. The model's attempt count is subtracted from
                // the failed-attempt limit, so a limit of 5 with a count of 2 shows 3 remaining.
                attemptsLeft = passcodeModel.getAttemptsNumber();
                int maxAttempts = passcodeModel.getMaxPasscodeFailedLimit();
                attemptsLeft = maxAttempts - attemptsLeft;
                tempTitle = context.getString(CoreResources.StringIds.passcodeAttemptsRemaining, attemptsLeft);

                break;
            case 7:
                tempTitle = context.getString(CoreResources.StringIds.oldPasscodeEmpty);

                break;
            case 8:
                tempTitle = context.getString(CoreResources.StringIds.passcodePolicyError);

                break;

            case 9:
                // Code 9 is the complex character rule; its count is read from the policy each
                // time, so policy changes show up in the next message.
                int maxLength = passcodeModel.getPasscodePolicy().getMinComplexChars();
                String s = context.getString(CoreResources.StringIds.passcodeTooLong, maxLength);
                tempTitle = s;
                break;


            case 11:
                tempTitle = context.getString(CoreResources.StringIds.biometricFailed);
                break;

        }
        return tempTitle;
    }

    public void setAuthenticated(boolean result) {
        passcodeHelper.setIsAuthenticated(result);
    }

    public boolean isChangePasscodeRequired() {
        return passcodeHelper.changePasscodeRequired();
    }

    public boolean isPasscodeSet() {
        return passcodeModel.isPasscodeSet();
    }

    public int getBiometricMode() {
        return passcodeHelper.getBiometricMode();
    }

    public int getPasscodeType(){
        return passcodeHelper.getPasscodeType();
    }

    public int getOriginalPasscodeType() {
        return passcodeHelper.getOriginalPasscodeType();
    }

    public int getPasscodeFailureState() {
        return passcodeHelper.validatePasscodeFailure();
    }

    public void onPasscodeSetSuccess() {
        passcodeHelper.passcodeSetSuccess();
    }

    public void onValidateSuccess(){
        passcodeHelper.validateSuccess();
    }
}
