/*
 * Checks, sets and changes the app passcode against the policy, attempt counter and history held
 * in an SDKPasscodeModel, and passes passcode hashes to the unified PIN manager. The public
 * methods return the int codes declared below. PASSCODE_VALID or an error code means the work
 * finished synchronously. INITIALIZE_START means a listener was registered and the
 * AWContextCallBack will receive the outcome later. validatePasscode either starts PIN manager
 * initialization when the SDK context is IDLE or checks the hash against the token key manager,
 * counting failures in the model. setPasscode checks the network, matching entries and policy
 * rules before rotate passes the new hash to initWithCredentials.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.login.ui.passcode.PasscodeStatus;
import com.lanrilor.core.CoreResources;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.NetworkUtility;
import com.lanrilor.util.PasscodeUtils;

public class SDKPasscodeHelper {

    /**
     * Result codes from the public methods. The values 0 to 11 and 101 are all different, so
     * callers can switch on them.
     */
    public static final int EMPTY_ERROR = 0;
    public static final int NOT_EQUAL_ERROR = 1;
    public static final int LENGTH_ERROR = 2;
    public static final int SIMPLE_ERROR = 3;
    public static final int INVALID_PASSCODE_ERROR = 4;
    public static final int REACH_MAXIMUM_ATTEMPTS_ERROR = 5;
    public static final int ONE_ATTEMPT_LEFT_ERROR = 6;
    public static final int PASSCODE_IN_HISTORY_ERROR = 7;
    public static final int ALPHANUMERIC_ERROR = 8;
    public static final int COMPLEX_CHARACTER_ERROR = 9;
    public static final int PASSCODE_VALID = 10;
    public static final int NO_NETWORK_ERROR = 11;

    /**
     * Returned when the real outcome will arrive on the callback instead of as the return value.
     */
    public static final int INITIALIZE_START = 101;

    private SDKPasscodeModel dataModel;
    /**
     * Read once in the constructor and never refreshed, so changePasscodeRequired and
     * getOriginalPasscodeType see the details as they were when this helper was built.
     */
    private PasscodeStatus passcodeDetails;

    public SDKPasscodeHelper(SDKPasscodeModel dataModel) {
        this.dataModel = dataModel;
        passcodeDetails = dataModel.getCurrentPasscodeDetails();
    }

    public int changePasscode(String currentPasscode, String newPasscode, String verifyPasscode,
                              SDKContextHelper.AWContextCallBack callBack, int requestCode, Context context) {
        int errorCode = validatePasscode(currentPasscode, callBack, requestCode, context);
        // Any code other than PASSCODE_VALID is returned as is. This includes INITIALIZE_START
        // when the SDK context is IDLE, in which case the new passcode is not applied during this
        // call.
        if (errorCode != PASSCODE_VALID) {
            return errorCode;
        }
        return setPasscode(newPasscode, verifyPasscode, callBack, requestCode, context);
    }

    public boolean changePasscodeRequired() {
        // Only authentication type 1 can require a passcode change.
        if (dataModel.getAuthenticationType() != 1) {
            return false;
        }

        // No change is needed while the current passcode meets the policy.
        if (passcodeDetails.isPasscodeCompliant(dataModel.getPasscodePolicy())) {
            return false;
        }
        return true;
    }

    /**
     * The rules are checked in a fixed order and the first failing one is returned. For example,
     * with a minimum length of 6, "1111" returns LENGTH_ERROR even when simple passcodes are not
     * allowed.
     */
    public int checkPasscodeRules(String passcode, Context context) {
        if (passcode.length() < dataModel.getPasscodePolicy().getMinPasscodeLength()) {
            return LENGTH_ERROR;
        }
        if (!dataModel.getPasscodePolicy().isAllowSimple() && isSimple(passcode)) {
            return SIMPLE_ERROR;
        }
        // The letter-and-digit and special-character rules apply only when the policy's passcode
        // mode is 2.
        if (dataModel.getPasscodePolicy().getPasscodeMode() == 2) {
            if (!checkAlphanumeric(passcode)) {
                return ALPHANUMERIC_ERROR;
            }
            // For example, "abc1!?" has two characters that are neither letters nor digits, so a
            // policy minimum of 3 gives COMPLEX_CHARACTER_ERROR.
            if (checkComplexCharacter(passcode) < dataModel.getPasscodePolicy().getMinComplexChars()) {
                return COMPLEX_CHARACTER_ERROR;
            }
        }
        // History is compared using the hashed form from encrypt, never the plain passcode.
        String passcodeHash = encrypt(passcode);
        if (dataModel.getPasscodeHistory().isPasscodeInHistory(passcodeHash, context)) {
            return PASSCODE_IN_HISTORY_ERROR;
        }
        return PASSCODE_VALID;
    }

    /**
     * The guideline starts with the title. Mode 1 adds the numeric length line and, if simple
     * passcodes are not allowed, the not-simple line. Every other mode adds the alphanumeric
     * length line, a special-character line, and the not-simple line when it applies.
     */
    public String generatePasscodeGuideline(Context context) {
        StringBuilder guidelineBuilder = new StringBuilder(context.getString(CoreResources.StringIds.passcode_guideline_title));
        if (dataModel.getPasscodePolicy().getPasscodeMode() == 1) {
            int minNumeric = dataModel.getPasscodePolicy().getMinPasscodeLength();
            guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_numeric_min_length, minNumeric));
            if (!dataModel.getPasscodePolicy().isAllowSimple()) {
                guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_numeric_not_simple));
            }
        } else {
            int minLengthAlphanumeric = dataModel.getPasscodePolicy().getMinPasscodeLength();
            int minComplexChar = dataModel.getPasscodePolicy().getMinComplexChars();
            guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_alphanumeric_min_length, minLengthAlphanumeric));
            // A minimum of 0 or less switches to the "no special characters" text instead of
            // showing a count.
            if (minComplexChar > 0) {
                guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_min_complex_chars, minComplexChar));
            } else {
                guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_no_complex_chars));
            }
            if (!dataModel.getPasscodePolicy().isAllowSimple()) {
                guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_alphanumeric_not_simple));
            }
        }
        int passcodeHistoryLimit = dataModel.getPasscodePolicy().getPasscodeHistoryLimit();
        // The history line is added only when the history limit is positive.
        if (passcodeHistoryLimit > 0) {
            guidelineBuilder.append(context.getString(CoreResources.StringIds.passcode_guideline_history_limit, passcodeHistoryLimit));
        }
        return guidelineBuilder.toString();
    }

    public int getBiometricMode() {
        return dataModel.getBiometricMode();
    }

    public int getOriginalPasscodeType() {
        // Returns -1 when the model had no current passcode details at construction.
        if (passcodeDetails == null) {
            return -1;
        } else {
            return passcodeDetails.getPasscodeMode();
        }
    }

    public int getPasscodeType() {
        return dataModel.getPasscodeType();
    }

    public boolean isMaximumAttemptsReached() {
        int attempts = dataModel.getAttemptsNumber();
        int maxAttempts = dataModel.getMaxPasscodeFailedLimit();
        // A limit of zero or less turns the lockout off. With a limit of 5, 5 attempts returns
        // true and 4 returns false.
        if (maxAttempts <= 0) {
            return false;
        } else if (attempts >= maxAttempts) {
            return true;
        } else {
            return false;
        }
    }

    public void passcodeSetSuccess() {
    }

    public void setIsAuthenticated(boolean bAuthenticated) {
        dataModel.setUserAuthenticated(bAuthenticated);
    }

    public int setPasscode(String passcode, String verifyPasscode,
                           SDKContextHelper.AWContextCallBack callBack,
                           int requestCode, Context context) {

        // The network is checked first, so with no connection even empty input returns
        // NO_NETWORK_ERROR.
        if (!NetworkUtility.isDeviceConnectedToNetwork(context)) {
            return NO_NETWORK_ERROR;
        }
        // Both entries empty gives EMPTY_ERROR. If only one is empty, or the two differ, the
        // result is NOT_EQUAL_ERROR; for example, "" and "1234" gives NOT_EQUAL_ERROR.
        if (TextUtils.isEmpty(passcode) && TextUtils.isEmpty(verifyPasscode)) {
            return EMPTY_ERROR;
        }
        if (TextUtils.isEmpty(passcode) || !passcode.equals(verifyPasscode)) {
            return NOT_EQUAL_ERROR;
        }

        int errorCode = checkPasscodeRules(passcode, context);
        if (errorCode != PASSCODE_VALID) {
            return errorCode;
        }

        // The stored init passcode is the old credential for the rotation, and the new passcode is
        // hashed inside rotate.
        String oldPasscode = UnifiedPinStorage.getInitPasscode(context);
        rotate(context, passcode, oldPasscode, callBack, requestCode);
        // The result of the rotation reaches callBack through RotationResponseListener.
        return INITIALIZE_START;
    }

    private void rotate(Context context, String newPasscode, String oldPasscode,
                        SDKContextHelper.AWContextCallBack callBack, int requestCode) {
        // The listener is registered before the request is sent, so a response delivered during
        // initWithCredentials still reaches it.
        RotationResponseListener listener = new RotationResponseListener(this, context, callBack, requestCode);
        ((UnifiedPinAppContext) context).getUnifiedPinManager().addListener(listener);
        ((UnifiedPinAppContext) context).getUnifiedPinManager().initWithCredentials(oldPasscode, encrypt(newPasscode),
                dataModel.getAuthInfo(newPasscode, 1));
    }

    public int validatePasscode(String passcode, SDKContextHelper.AWContextCallBack callBack, int requestCode, Context context) {
        // An empty passcode is rejected without touching the attempt counter.
        if (TextUtils.isEmpty(passcode)) {
            return EMPTY_ERROR;
        }
        // When the SDK context is IDLE, the hash goes to the PIN manager and the outcome arrives
        // on callBack without changing the attempt counter. In any other state the hash is checked
        // synchronously and counted.
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE) {
            initialize(context, encrypt(passcode), callBack, requestCode);
            return INITIALIZE_START;
        } else {
            if (validatePasscodeWithToken(encrypt(passcode), context)) {
                validateSuccess();
                return PASSCODE_VALID;
            } else {
                return validatePasscodeFailure();
            }
        }
    }

    private void initialize(Context context, String passcodeHash, final SDKContextHelper.AWContextCallBack callBack, int requestCode) {
        // A null context, or one that is not a UnifiedPinAppContext, fails at once through
        // callBack, while validatePasscode still returns INITIALIZE_START.
        if (context != null && context instanceof UnifiedPinAppContext) {
            UnifiedPinManager unifiedPinManager = ((UnifiedPinAppContext) context).getUnifiedPinManager();
            ValidateInitListener listener = new ValidateInitListener(this, unifiedPinManager, callBack, requestCode);
            unifiedPinManager.addListener(listener);
            // Escrow params are null; only the passcode hash and the token key manager's auth
            // metadata are passed.
            unifiedPinManager.setEscrowKey((EscrowRequestParams) null, passcodeHash, ((UnifiedPinAppContext) context).getTokenKeyManager().getAuthMetaData());
        } else {
            callBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
        }
    }

    private boolean validatePasscodeWithToken(String passcodeHash, Context context) {
        // A match is any non-empty hash returned for the passcode hash; null or empty counts as a
        // wrong passcode.
        String hash = ((UnifiedPinAppContext) context).getTokenKeyManager().getHash(passcodeHash);
        return !TextUtils.isEmpty(hash);
    }

    public void validateSuccess() {
        // Resetting to 0 means the next failures count from zero again.
        dataModel.setAttemptsNumber(0);
        dataModel.setUserAuthenticated(true);
    }

    public int validatePasscodeFailure() {
        // The counter is increased before the checks, so the returned code reflects this attempt.
        // With a limit of 5, a count of 3 becomes 4 and returns ONE_ATTEMPT_LEFT_ERROR, while a
        // count of 4 becomes 5 and returns REACH_MAXIMUM_ATTEMPTS_ERROR.
        incrementPasscodeAttempt();
        if (isMaximumAttemptsReached()) {
            return REACH_MAXIMUM_ATTEMPTS_ERROR;
        }
        if (isOneAttemptLeft()) {
            return ONE_ATTEMPT_LEFT_ERROR;
        }
        return INVALID_PASSCODE_ERROR;
    }

    public static boolean isSimple(String passcode) {
        return PasscodeUtils.isSimplePasscode(passcode);
    }

    /**
     * Returns true only if there is at least one letter and at least one digit. The checks use the
     * Character class, so non-ASCII letters and digits also count.
     */
    public static boolean checkAlphanumeric(String password) {
        boolean oneString = false;
        boolean oneNum = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isLetter(password.charAt(i))) {
                oneString = true;
            }
            if (Character.isDigit(password.charAt(i))) {
                oneNum = true;
            }
        }
        return (oneString && oneNum);
    }

    /**
     * Counts every character that is neither a letter nor a digit, including spaces.
     */
    public static int checkComplexCharacter(String password) {
        int nComplexChar = 0;
        for (int i = 0; i < password.length(); i++) {
            if (!Character.isLetterOrDigit(password.charAt(i))) {
                nComplexChar++;
            }
        }
        return nComplexChar;
    }

    private String encrypt(String passcode) {
        // The passcode bytes use the platform default charset, and the hash is Base64-encoded
        // without line breaks. This string is the form used for history checks, token checks and
        // the PIN manager calls.
        byte[] encryptedData = com.lanrilor.crypto.openssl.OpenSslCryptoManager.getInstance().generateSeedHash(passcode.getBytes());
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    private boolean isOneAttemptLeft() {
        int attemptPassword = dataModel.getAttemptsNumber();
        int maxPassword = dataModel.getMaxPasscodeFailedLimit();
        // True only when exactly one attempt remains; for example, a limit of 5 with 4 attempts
        // used.
        return maxPassword - attemptPassword == 1;
    }

    private void incrementPasscodeAttempt() {
        int attempts = dataModel.getAttemptsNumber();
        attempts++;
        dataModel.setAttemptsNumber(attempts);
    }
}
