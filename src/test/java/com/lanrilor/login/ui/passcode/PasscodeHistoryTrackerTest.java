/*
 * Checks PasscodeHistoryTracker in two cases. With a limit of 2 it keeps the two newest entries in
 * insertion order and drops the oldest. With no history object and a limit of 0 it keeps nothing
 * and reports no passcode as already used.
 */
package com.lanrilor.login.ui.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanrilor.login.ui.jsonmodel.PasscodeHistory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class PasscodeHistoryTrackerTest {

    @Test
    public void historyKeepsOnlyTheLastPasscodesUpToTheLimit() {
        PasscodeHistoryTracker tracker = new PasscodeHistoryTracker(new PasscodeHistory(new ArrayList<String>()), 2);
        tracker.addToHistory("key1 salt1");
        tracker.addToHistory("key2 salt2");
        tracker.addToHistory("key3 salt3");
        assertEquals(Arrays.asList("key2 salt2", "key3 salt3"), tracker.getPasscodeHistory().mHistory);
    }

    @Test
    public void withoutALimitNothingIsKeptAndNoPasscodeIsInTheHistory() {
        PasscodeHistoryTracker tracker = new PasscodeHistoryTracker(null, 0);
        tracker.addToHistory("key1 salt1");
        // A null history still yields a non-null, empty list here.
        assertEquals(0, tracker.getPasscodeHistory().mHistory.size());
        assertFalse(tracker.isPasscodeInHistory("hash", null));
    }
}
