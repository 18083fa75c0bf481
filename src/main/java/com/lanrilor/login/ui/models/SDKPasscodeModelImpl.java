/*
 * Validates, stores and checks a user passcode against policy values from the PasscodePoliciesV2
 * configuration section, and reports outcomes through an SDKPasscodeModelCallback. setPasscode
 * checks the two entries and runs verifyPasscode. It then saves a Base64 SHA-1 hash of the
 * passcode as PasscodeValue and rotates that hash into numbered PasscodeHistoryLookupKey slots.
 * isPasscodeAllowed hashes a login attempt the same way, compares it with PasscodeValue and counts
 * failed offline attempts. The policy object is built once and cached, while the history limit is
 * re-read from configuration on every call.
 */
package com.lanrilor.login.ui.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.R;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.login.SDKPasscodePolicy;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.login.ui.models.api.ISDKPasscodeModel;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;

import java.util.ArrayList;

public class SDKPasscodeModelImpl implements ISDKPasscodeModel {
    private Context context;
    /**
     * Built on first use by getPasscode or verifyPasscode and reused afterwards, so later
     * configuration changes are not seen by this instance.
     */
    private SDKPasscodePolicy passcodePolicy;
    /**
     * Holds the passcode hash, the history slots and the offline attempt counter.
     */
    private SDKSecurePreferences securePreferences;
    /**
     * Receives the user-facing outcomes: onResult with a message resource and a flag, plus
     * onError, onFailure, onProgress and onSuccess.
     */
    private SDKPasscodeModelCallback callback;

    public SDKPasscodeModelImpl(Context context, SDKPasscodeModelCallback callback){
        this.context = context;
        securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        this.callback = callback;
    }

    /**
     * Reads PasscodeHistory on each call, so loops that test it per iteration re-read the
     * configuration each time.
     */
    private static int getPasscodeHistoryLimit(){
        SDKConfiguration config = SDKContextManager.getSDKContext().getSDKConfiguration();
        String sectionName = "PasscodePoliciesV2";
        String passcodeHistory = "PasscodeHistory";
        return config.getIntValue(sectionName, passcodeHistory);
    }

    private void readPasscodeHistory() {

        for (int passcodeHistoryLookupIndex = 0; passcodeHistoryLookupIndex < getPasscodeHistoryLimit(); passcodeHistoryLookupIndex++) {

            securePreferences.getString("PasscodeHistoryLookupKey" + passcodeHistoryLookupIndex, null);
        }
    }

    /**
     * The getters carry these configuration values, and the rest of the class reads them that way.
     * minLength holds PasscodeMode, maxFailedAttempts holds AuthenticationType and maxAgeDays
     * holds MinimumPasscodeLength. timeoutMinutes holds MinimumNumberComplexCharacters, retryCount
     * holds PasscodeHistory and historyCount holds MaximumFailedAttempts.
     */
    private static SDKPasscodePolicy buildPasscodePolicy() {
        SDKPasscodePolicy passcodePolicy = new SDKPasscodePolicy();
        SDKConfiguration config = SDKContextManager.getSDKContext().getSDKConfiguration();

        String allowSimpleKey = "AllowSimple";
        String passcodeSection = "PasscodePoliciesV2";
        // Boolean.parseBoolean yields false for null or anything but true, and false makes
        // verifyPasscode reject passcodes that form a single character run.
        passcodePolicy.setEnabled(Boolean.parseBoolean(config.getValue(passcodeSection, allowSimpleKey)));
        passcodePolicy.setMinLength(config.getIntValue(passcodeSection, "PasscodeMode"));
        passcodePolicy.setMaxFailedAttempts(config.getIntValue(passcodeSection, "AuthenticationType"));
        passcodePolicy.setMaxAgeDays(config.getIntValue(passcodeSection, "MinimumPasscodeLength"));
        passcodePolicy.setTimeoutMinutes(config.getIntValue(passcodeSection, "MinimumNumberComplexCharacters"));
        passcodePolicy.setRetryCount(getPasscodeHistoryLimit());
        passcodePolicy.setHistoryCount(config.getIntValue(passcodeSection, "MaximumFailedAttempts"));

        return passcodePolicy;
    }

    /**
     * A PasscodeMode of 1 gives the numeric wording. Any other value gives the alphanumeric
     * wording with the complex-character minimum. A positive PasscodeHistory value appends the
     * retry-count line.
     */
    @Override
    public final String getPasscode() {
        if(passcodePolicy == null)
            passcodePolicy = buildPasscodePolicy();
        StringBuilder sb = new StringBuilder(context.getString(R.string.passcode_requirements));
        if (passcodePolicy.getMinLength() == 1)
        {
            // Holds MinimumPasscodeLength.
            int minLength = passcodePolicy.getMaxAgeDays();
            sb.append(context.getString(R.string.passcode_numeric_min_length, minLength));

            if (!passcodePolicy.isEnabled())
                sb.append(context.getString(R.string.passcode_numeric_no_simple));


        }
        else
        {
            int minLength = passcodePolicy.getMaxAgeDays();
            // Holds MinimumNumberComplexCharacters.
            int minLetters = passcodePolicy.getTimeoutMinutes();

            sb.append(context.getString(R.string.passcode_alphanumeric_min_length, minLength));

            if (minLetters > 0)
                sb.append(context.getString(R.string.passcode_min_complex_characters, minLetters));
            else
                sb.append(context.getString(R.string.passcode_no_complex_characters));

            if (!passcodePolicy.isEnabled())
                sb.append(context.getString(R.string.passcode_alphanumeric_no_simple));

        }

        // Holds the PasscodeHistory value.
        int retryCount = passcodePolicy.getRetryCount();
        if (retryCount > 0)
            sb.append(context.getString(R.string.passcode_retry_count_requirement, retryCount));
        return sb.toString();
    }

    /**
     * Reports only the first problem found: an empty passcode, then an empty retype, then a
     * mismatch, and only the mismatch is flagged true. The session is marked authenticated and the
     * hash and history are stored only when verifyPasscode succeeds, and on a verification failure
     * verifyPasscode has already reported through the callback.
     */
    @Override
    public final void setPasscode(final String passcode, final String retypePasscode) {
        boolean failed = false;
        if(TextUtils.isEmpty(passcode)){
            callback.onResult(R.string.passcode_empty, false);
            failed = true;
        } else if(TextUtils.isEmpty(retypePasscode)) {
            callback.onResult(R.string.passcode_mismatch, false);
            failed = true;
        } else if(!(passcode.equals(retypePasscode))) {
            callback.onResult(R.string.passcode_mismatch, true);
            failed = true;
        }

        if(!failed) {
            boolean success = verifyPasscode(passcode);
            if( success) {
                SDKSessionManagerInternal sessionManager = SDKSessionManagerInternal.getInstance(context);
                sessionManager.setPasscodeStatus(success);
                sessionManager.setUserAuthenticated(true);
                OpenSSLCryptUtil  digest = OpenSSLCryptUtil.getInstance();
                byte[] sha1 = digest.generateSha1(passcode.getBytes());
                // NO_WRAP keeps the string on one line so it compares equal to the hashes built in
                // verifyPasscode and isPasscodeAllowed.
                String passcodeKey = Base64.encodeToString(sha1,Base64.NO_WRAP);

                SharedPreferences.Editor editor = securePreferences.edit();
                editor.putString("PasscodeValue", passcodeKey);
                if(getPasscodeHistoryLimit() > 0)
                {
                    int startIndex = getPasscodeHistoryLimit();
                    for (int passcodeHistoryLookupIndex1 = getPasscodeHistoryLimit(); passcodeHistoryLookupIndex1 < 24; passcodeHistoryLookupIndex1++) {

                        securePreferences.getString("PasscodeHistoryLookupKey" + passcodeHistoryLookupIndex1, null);
                    }

                    final ArrayList<String> passcodeHistoryList = new ArrayList<>();
                    boolean isReline = true;
                    // Collects the filled slots in order, oldest first, until the first empty slot
                    // takes the new hash.
                    for (int passcodeHistoryLookupIndex2 = 0; passcodeHistoryLookupIndex2 < startIndex; passcodeHistoryLookupIndex2++) {

                        String passcodeHistoryEntry = securePreferences.getString("PasscodeHistoryLookupKey" + passcodeHistoryLookupIndex2, null);
                        if (passcodeHistoryEntry == null) {

                            // Free slot: store the new passcode hash here
                            editor.putString("PasscodeHistoryLookupKey" + passcodeHistoryLookupIndex2, passcodeKey);
                            isReline = false;
                            break;

                        } else {

                            passcodeHistoryList.add(passcodeHistoryEntry);
                        }
                    }
                    // Take a limit of 3 with slots holding A, B and C. A is removed, B and C move
                    // to slots 0 and 1, and the new hash goes to slot 2. With a limit of 1 the
                    // list empties and the new hash lands in slot 0.
                    if (isReline)
                    {
                        // History is full: drop the oldest entry, shift the rest down and append the new hash
                        passcodeHistoryList.remove(0);
                        int passcodeHistoryListIndex = 0;

                        for (final String passcodeHistoryEntry : passcodeHistoryList) {

                            editor.putString("PasscodeHistoryLookupKey" + passcodeHistoryListIndex, passcodeHistoryEntry);


                            passcodeHistoryListIndex++;
                        }
                        editor.putString("PasscodeHistoryLookupKey" + passcodeHistoryListIndex, passcodeKey);
                    }
                }
                else
                {
                    readPasscodeHistory();
                }
                // commit writes synchronously, so the hash and history are stored before onSuccess
                // is called.
                editor.commit();
                callback.onSuccess();
            }
        }
    }

    /**
     * Returns true only if the passcode passes the length check, the simple-pattern check, and
     * either the alphanumeric check or the history check; every failing path reports through the
     * callback and returns false.
     */
    @Override
    public final boolean verifyPasscode(String passcode) {
        boolean success = false;
        if(passcodePolicy == null){
            passcodePolicy = buildPasscodePolicy();
        }
        int history = getPasscodeHistoryLimit();
        // A passcode shorter than MinimumPasscodeLength makes onError receive that minimum.
        if (passcode.length() < passcodePolicy.getMaxAgeDays()) {
            callback.onError(passcodePolicy.getMaxAgeDays());
        } else {
            if (!(passcodePolicy.isEnabled())) {
                // Reject passcodes made only of repeated, ascending or descending characters
                char[] aChar = passcode.toCharArray();
                int aInt = 0;
                Character pC = null;
                int diff = 1;
                int difJ = 0;
                int len = aChar.length;
                // diff counts the current run of equal steps between neighbouring characters and
                // difJ holds the step, and the loop breaks early only when the run spans the whole
                // passcode. For 4321 the steps are -1, -1 and -1, diff reaches 4 with aInt at 3,
                // and the passcode is rejected. 1233 breaks its run at the 0 step and passes, and
                // a single character passes.
                while (aInt < len) {
                    char character = aChar[aInt];
                    if (pC != null) {
                        int dif2 = character - pC;
                        switch (dif2) {
                            case 1: {
                                if (difJ == 1) {
                                    diff++;
                                } else {
                                    diff = 2;
                                    difJ = 1;
                                }
                                break;
                            }
                            case -1: {
                                if (difJ == -1) {
                                    diff++;
                                } else {
                                    diff = 2;
                                    difJ = -1;
                                }
                                break;
                            }
                            case 0: {
                                if (difJ == 0) {
                                    diff++;
                                } else {
                                    diff = 2;
                                    difJ = 0;
                                }
                                break;
                            }
                            default: {
                                // Any step other than -1, 0 or 1 ends the run.
                                diff = 0;
                                difJ = 0;
                            }
                        }
                        if (diff == passcode.length()) {
                            break;
                        }
                    }
                    pC = character;
                    aInt++;
                }
                if (aInt != len) {
                    callback.onResult(R.string.passcode_sequential_characters, false);
                    return success;
                }
            }

            // Mode 2 returns from this branch without the history check; any other mode goes
            // through the hash and history comparison.
            if (passcodePolicy.getMinLength() == 2) {
                int minSpecialChars = passcodePolicy.getTimeoutMinutes();
                boolean containsLetters = false;
                boolean containsDigits = false;
                for (int digitIndex = 0; digitIndex < passcode.length(); digitIndex++) {

                    if (Character.isLetter(passcode.charAt(digitIndex))) {
                        containsLetters = true;
                    }
                    if (Character.isDigit(passcode.charAt(digitIndex))) {
                        containsDigits = true;
                    }
                }
                if (containsLetters && containsDigits) {
                    int specialCharsCount = 0;
                    int passcodeIndex = 0;
                    boolean validPasscode = false;
                    // Counts characters that are neither letters nor digits and stops once the
                    // MinimumNumberComplexCharacters count is met; with a minimum of 0 the first
                    // iteration already succeeds.
                    while (passcodeIndex < passcode.length()) {
                        if (!Character.isLetterOrDigit(passcode.charAt(passcodeIndex))) {
                            specialCharsCount++;
                        }
                        if (specialCharsCount >= minSpecialChars) {
                            validPasscode = true;
                            break;
                        }
                        passcodeIndex++;
                    }
                    if (!validPasscode) {
                        callback.onFailure(minSpecialChars);
                    } else {
                        success = true;
                    }
                    return success;
                } else {
                    callback.onResult(R.string.passcode_letters_and_digits_required, false);
                }

            } else {
                OpenSSLCryptUtil digest = OpenSSLCryptUtil.getInstance();
                byte[] sha1 = digest.generateSha1(passcode.getBytes());
                String passcodeKey = Base64.encodeToString(sha1, Base64.NO_WRAP);
                // Unset slots default to empty and so never match the new hash.
                if (history > 0) {
                    int i = getPasscodeHistoryLimit();

                    boolean matchesPrevPasscode = false;
                    for (int passcodeHistoryLookupIndex4 = 0; passcodeHistoryLookupIndex4 < i; passcodeHistoryLookupIndex4++) {
                        String historicalPasscode = securePreferences.getString("PasscodeHistoryLookupKey" + passcodeHistoryLookupIndex4, "");
                        if (passcodeKey.equals(historicalPasscode)) {
                            matchesPrevPasscode = true;
                            break;
                        }
                    }

                    if (!matchesPrevPasscode) {
                        success = true;
                    } else {
                        callback.onResult(R.string.passcode_previously_used, false);
                    }
                } else {
                    success = true;
                }
            }

        }
        return success;
    }

    /**
     * Clears PasscodeStatus and IsUserLoggedIn synchronously and leaves the stored hash and
     * history slots in place.
     */
    @Override
    public final void resetPasscode() {
        final SharedPreferences.Editor editor = SDKContextManager.getSDKContext().getSDKSecurePreferences().edit();
        final String key = "PasscodeStatus";
        editor.putBoolean(key, false);
        editor.putBoolean("IsUserLoggedIn",false);
        editor.commit();
    }

    /**
     * A match resets the offline attempt counter, marks the user authenticated and calls
     * onSuccess. A mismatch increments the counter and reports passcode_incorrect until the
     * counter reaches MaximumFailedAttempts; after that it calls onProgress and resets the
     * counter.
     */
    @Override
    public final boolean isPasscodeAllowed(String passcode) {
        boolean success = false;
        if(TextUtils.isEmpty(passcode)){
            callback.onResult(R.string.passcode_empty, false);
        } else {
            SDKSecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            SharedPreferences.Editor sdkEditor = securePreferences.edit();
            OpenSSLCryptUtil digest = OpenSSLCryptUtil.getInstance();
            byte[] sha1 = digest.generateSha1(passcode.getBytes());
            String passcodeKey = Base64.encodeToString(sha1, Base64.NO_WRAP);
            String preferenceKey = passcodeKey;
            // PasscodeValue defaults to empty, so no attempt matches before setPasscode has stored
            // a hash.
            String passcodePreference = this.securePreferences.getString("PasscodeValue", "");
            if (passcodePreference.equals(preferenceKey)) {
                sdkEditor.putInt("current_offline_login_attempts", 0).apply();
                SDKSessionManagerInternal.getInstance(context).setUserAuthenticated(true);
                callback.onSuccess();
                success = true;
            } else {
                int currOfflineAttempts = securePreferences.getInt("current_offline_login_attempts", 0);

                final String sectionName = "PasscodePoliciesV2";
                final String maxFailedAttempts = "MaximumFailedAttempts";
                SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();
                // Integer.parseInt throws NumberFormatException if the value is absent or not an
                // integer.
                int maxFailAttempt = Integer.parseInt(sdkConfiguration.getValue(sectionName, maxFailedAttempts));

                // With a limit of 3, three wrong attempts store 1, 2 and 3. The fourth sees 3 >=
                // 3, calls onProgress(3, 3) and sets the counter back to 0 without incrementing.
                if (currOfflineAttempts >= maxFailAttempt) {

                    callback.onProgress(currOfflineAttempts, maxFailAttempt);
                    sdkEditor.putInt("current_offline_login_attempts", 0).apply();
                } else {
                    currOfflineAttempts++;
                    sdkEditor.putInt("current_offline_login_attempts", currOfflineAttempts);
                    sdkEditor.apply();
                    callback.onResult(R.string.passcode_incorrect, true);
                }
            }
        }
        return success;
    }
}
