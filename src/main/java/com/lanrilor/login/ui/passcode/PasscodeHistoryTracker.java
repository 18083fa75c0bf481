package com.lanrilor.login.ui.passcode;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.login.ui.jsonmodel.PasscodeHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last passcodes, up to the policy's history limit, as the master key encrypted under
 * each of them; a passcode is in the history when it opens one of those keys.
 */
public class PasscodeHistoryTracker {

    private final PasscodeHistory passcodeHistory;
    private final int historyLimit;

    public PasscodeHistoryTracker(PasscodeHistory passcodeHistory, int historyLimit) {
        this.passcodeHistory = passcodeHistory != null && passcodeHistory.mHistory != null
                ? passcodeHistory : new PasscodeHistory(new ArrayList<String>());
        this.historyLimit = historyLimit;
    }

    /**
     * Adds an entry ("encrypted key" + " " + "salt") and drops the oldest beyond the limit.
     */
    public void addToHistory(String entry) {
        List<String> history = passcodeHistory.mHistory;
        history.add(entry);
        while (!history.isEmpty() && history.size() > Math.max(historyLimit, 0)) {
            history.remove(0);
        }
    }

    public PasscodeHistory getPasscodeHistory() {
        return passcodeHistory;
    }

    /**
     * @param passcodeHash the passcode in the hashed form that the key store takes
     */
    public boolean isPasscodeInHistory(String passcodeHash, Context context) {
        if (passcodeHistory.mHistory.isEmpty()) {
            return false;
        }
        UnifiedPinAppContext appContext = (UnifiedPinAppContext) context.getApplicationContext();
        for (String entry : passcodeHistory.mHistory) {
            String[] keyAndSalt = entry.split(" ");
            if (keyAndSalt.length == 2
                    && appContext.getTokenKeyManager().verifyPin(passcodeHash, keyAndSalt[0], keyAndSalt[1])) {
                return true;
            }
        }
        return false;
    }
}
