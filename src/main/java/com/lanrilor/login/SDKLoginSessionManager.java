/*
 * Wraps a SessionManager fetched once per instance from a Context, and forwards each public call
 * to it: activity results and resume, timeouts, passcode change, logout, lock, session checks, and
 * getters and setters for login, authentication and offline state. Around each forwarded call the
 * methods read and overwrite four shared public static ints. The test (s + g) * s % d used
 * throughout is 0 whenever guardMultiplier is 1 and divisor is 2, since the product of two
 * consecutive ints is even, so most branches depend only on whether checkValue is 0. These ints
 * are static and unsynchronized, so all instances and threads share them, and the instance methods
 * need only the constructor to have run.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;

public class SDKLoginSessionManager
{
    public static final String ACTION_AUTHENTICATION_TIMEOUT = "com.lanrilor.core.AUTHENTICATION_TIME_OUT";
    public static final String ACTION_OFFLINE_TIMEOUT = "com.lanrilor.core.OFFLINE_TIME_OUT";

    // Counters for the integrity checks below; they never change what a method returns or delegates.
    public static int guardMultiplier = returnOne();
    /**
     * Starts at 86; methods overwrite it with constants such as 27, 57 or 98, but every parity
     * test still gives 0 for each of them while guardMultiplier is 1 and divisor is 2.
     */
    public static int stateValue = 86;
    /**
     * Starts at 0, so early tests compare 0 with 0 and skip their branches; once a branch stores a
     * non-zero value such as 27, later != checkValue tests hold.
     */
    public static int checkValue = returnZero();
    /**
     * Public and mutable like the other three ints, so any class can change it; a value of 0 would
     * make each % divisor expression throw ArithmeticException.
     */
    public static int divisor = returnTwo();

    /**
     * Set only in the constructor; every instance method reads it, several through a local copy
     * taken first.
     */
    private SessionManager sdkSessionManagerInternal;

    public SDKLoginSessionManager(Context varContext) {
        // The manager is fetched once here and never again, so the Context given at construction
        // is the one used for the lookup.
        sdkSessionManagerInternal = SessionManager.getInstance(varContext);
    }

    /**
     * Always returns 2; tests written with returnTwo() instead of divisor stay mod 2 even if
     * divisor is changed.
     */
    public static int returnTwo() {
        return 2;
    }

    /**
     * Always returns 27, the value most branches store; 27 * 28 = 756 is even.
     */
    public static int returnTwentySeven() {
        return 27;
    }

    /**
     * Always returns 1; tests written with returnOne() instead of guardMultiplier give 0 for any s
     * whatever the field holds.
     */
    public static int returnOne() {
        return 1;
    }

    public static int returnZero() {
        return 0;
    }

    /**
     * The activity result reaches SessionManager.onActivityResult unchanged; the tests around it
     * touch only the static ints.
     */
    public void activityResultDelegate(final int varRequestCode, final int varResultCode, final Intent varIntent, final Activity varActivity) {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        // (27 + 1) * 27 = 756 and 756 % 2 = 0, so this branch runs only when checkValue is
        // non-zero, e.g. 27 left by an earlier call.
        if((returnTwentySeven() + guardMultiplier) * returnTwentySeven() % divisor != checkValue) {
            stateValue = 57;
            checkValue = returnTwentySeven();
        }

        // If the branch above stored 57 and 27: 58 * 57 = 3306 is even, 0 differs from 27, so this
        // branch runs too and leaves 98 and 26.
        if((stateValue + returnOne()) * stateValue % divisor != checkValue) {
            stateValue = 98;
            checkValue = 26;
        }

        tempSdkSessionManagerInternal.onActivityResult(varRequestCode, varResultCode, varIntent, varActivity);

        int currentState = stateValue;

        // s * (1 + s) is even for any int s, even after overflow, so with divisor 2 only case 0 is
        // taken.
        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = returnTwentySeven();
                break;
        }
    }

    /**
     * The one call made on the manager is startOfflineAuth; no timer is touched in this class.
     */
    public void cancelAuthenticationTimeout() {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        // From the initial 86 and 0: 87 * 86 = 7482, 7482 % 2 = 0 equals 0, so the block is
        // skipped.
        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = 73;
            checkValue = returnTwentySeven();

            // After storing 73 and 27: 74 * 73 = 5402 gives 0, which differs from 27, so this
            // inner block runs as well.
            if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
                stateValue = returnTwentySeven();
                checkValue = 58;

                int currentState = stateValue;

                switch(currentState * (guardMultiplier + currentState) % divisor) {
                    case 0:
                        break;
                    default:
                        stateValue = returnTwentySeven();
                        checkValue = returnTwentySeven();
                        break;
                }
            }
        }

        tempSdkSessionManagerInternal.startOfflineAuth();
    }

    /**
     * Delegates to startSessionAuth once the state tests are done.
     */
    public void cancelOfflineTimeout()
    {
        if((stateValue + returnOne()) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();
            checkValue = returnTwentySeven();
        }

        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();
            checkValue = 93;
            // Uses returnTwo() rather than divisor; stateValue is 27 here, and 28 * 27 = 756 gives
            // 0 against 93, so the block stores 27 and 76.
            if((stateValue + guardMultiplier) * stateValue % returnTwo() != checkValue) {
                stateValue = returnTwentySeven();
                checkValue = 76;
            }
        }

        tempSdkSessionManagerInternal.startSessionAuth();
    }

    public void changePasscode(Context varContext) {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        // Snapshots taken before the switch can change stateValue, so the final test mixes old and
        // new values.
        int stateBefore = stateValue;
        int guardBefore = guardMultiplier;

        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
            {
                stateValue = returnTwentySeven();
                checkValue = returnTwentySeven();

                int nextState = stateValue;

                switch(nextState * (guardMultiplier + nextState) % divisor) {
                    case 0:
                        break;
                    default:
                        stateValue = returnTwentySeven();
                        checkValue = returnTwentySeven();
                        break;
                }

                break;
            }
        }

        // With 86 and 1 unchanged, 87 * 86 = 7482 is even and the branch is skipped; had the
        // switch set stateValue to 27, 87 * 27 = 2349 is odd and the branch runs.
        if((stateBefore + guardBefore) * stateValue % divisor != returnZero()) {
            stateValue = returnTwentySeven();
            checkValue = 0;
        }

        // The prompt uses the Context given here, not the one from construction.
        tempSdkSessionManagerInternal.promptPasscodeChange(varContext);
    }

    public String getAuthenticationMode() {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        // predicate is taken before the next branch can change checkValue, so the second test
        // compares a stale 0 with a possibly new value.
        int predicate = (stateValue + guardMultiplier) * stateValue % divisor;

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();
            checkValue = 29;
        }

        // Trace with checkValue 27 on entry: the first branch stores 27 and 29, then predicate 0
        // differs from 29, so this stores 29 and 27.
        if(predicate != checkValue) {
            stateValue = 29;
            checkValue = returnTwentySeven();
        }

        // The mode string is returned as SessionManager gave it; the trailing test changes only
        // the static ints.
        String returnSsoMode = tempSdkSessionManagerInternal.getSsoMode();
        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = 5;
            checkValue = 9;
        }

        return returnSsoMode;
    }

    public int getAuthenticationType() {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        // The outer and inner tests are identical, so the inner one also holds on entry; whatever
        // happens inside, the block ends with 99 and 27.
        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
                stateValue = returnTwentySeven();
                checkValue = returnTwentySeven();

                if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
                    stateValue = 59;
                    checkValue = 95;
                }
            }

            stateValue = 99;
            checkValue = returnTwentySeven();
        }

        return tempSdkSessionManagerInternal.getAuthType();
    }

    public long getMaximumPeriodAllowedOffline() {

        // From stateValue 86 and checkValue 27: 87 * 86 gives 0, which differs from 27, so this
        // stores 27 and 67.
        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();
            checkValue = 67;
        }

        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 53;
                checkValue = 78;
                break;
        }

        // Read between the tests and returned without change.
        long returnMaxOfflinePeriod = sdkSessionManagerInternal.getMaxOfflinePeriodMillis();

        int nextState = stateValue;

        switch(nextState * (guardMultiplier + nextState) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = 83;
                break;
        }

        return returnMaxOfflinePeriod;
    }

    public long getNetWorkDisconnectTime() {
        // Read before any test, so the branches below cannot affect the returned value.
        long returnNetDisconnectTime = sdkSessionManagerInternal.getNetworkDisconnectTime();
        // testValue is (27 + g) * 27, which is 756 when guardMultiplier is 1; divisorBefore keeps
        // the divisor seen here for the last test.
        int testValue = (returnTwentySeven() + guardMultiplier) * returnTwentySeven();
        int divisorBefore = divisor;

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {

            stateValue = 65;
            checkValue = 19;

            int constantState = returnTwentySeven();

            switch(constantState * (guardMultiplier + constantState) % divisor) {
                case 0:
                    break;
                default:
                    stateValue = returnTwentySeven();
                    checkValue = 68;
                    break;
            }
        }

        // When the block above ran, checkValue is 19 (the switch on 27 takes case 0), and 756 % 2
        // = 0 differs from 19, so this stores 78 and 78.
        if(testValue % divisorBefore != checkValue) {
            stateValue = 78;
            checkValue = 78;
        }

        return returnNetDisconnectTime;
    }

    public void handleAuthenticationTimeOut() {
        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = 87;
                break;
        }

        // The timeout broadcast goes through SessionManager.broadcastAuthTimeOut; this class does
        // not itself send ACTION_AUTHENTICATION_TIMEOUT.
        sdkSessionManagerInternal.broadcastAuthTimeOut();

        // Uses returnTwo(); when the block runs it always ends with both ints at 27, whatever the
        // nested test stored.
        if((stateValue + guardMultiplier) * stateValue % returnTwo() != checkValue) {
            if((stateValue + returnOne()) * stateValue % divisor != checkValue) {
                stateValue = 34;
                checkValue = 88;
            }

            stateValue = returnTwentySeven();
            checkValue = returnTwentySeven();
        }
    }

    /**
     * Invalidates the existing user session.
     *
     * @param context Android context
     */
    public void invalidateLoginSession(Context context)
    {
        // Both leading tests are the same 756 % divisor comparison, and if the first runs it
        // stores checkValue 27, so the second runs too and stateValue ends at 64.
        if((returnTwentySeven() + guardMultiplier) * returnTwentySeven() % divisor != checkValue) {
            stateValue = 25;
            checkValue = returnTwentySeven();
        }

        if((returnTwentySeven() + guardMultiplier) * returnTwentySeven() % divisor != checkValue) {
            stateValue = 64;
            checkValue = returnTwentySeven();
        }

        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = 26;
            checkValue = returnTwentySeven();
        }

        // Logout is delegated with the Context passed to this method.
        tempSdkSessionManagerInternal.logout(context);
    }

    /**
     * Returns whether the app is in foreground.
     */
    public boolean isAppInForeground()
    {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 70;
                checkValue = returnTwentySeven();
                break;
        }

        // The returned value is SessionManager.isLoginInProgress, the same flag setAppInForeground
        // writes through setLoginInProgress.
        boolean loginInProgressFlag = tempSdkSessionManagerInternal.isLoginInProgress();

        // predicate and checkBefore are captured before the next switch, so the final test sees
        // values from before it.
        int predicate = (stateValue + guardMultiplier) * stateValue % divisor;
        int checkBefore = checkValue;

        int nextState = stateValue;

        switch(nextState * (guardMultiplier + nextState) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = 43;
                break;
        }

        if(predicate != checkBefore) {
            stateValue = returnTwentySeven();
            checkValue = 63;
        }

        return loginInProgressFlag;
    }

    public boolean isInitialized()
    {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();
            checkValue = 6;

            // Uses returnOne(), so the left side is 0 for any stateValue; it differs from the 6
            // just stored, so this block runs whenever the outer one does.
            if((stateValue + returnOne()) * stateValue % divisor != checkValue) {
                stateValue = 40;
                checkValue = 73;
            }
        }

        // Returns SessionManager.isUserInitialized as is.
        return tempSdkSessionManagerInternal.isUserInitialized();
    }

    public boolean isOfflineAccessEnable()
    {
        // Read first, before any static int changes, and returned unchanged.
        boolean isOfflineAccessAllowed = sdkSessionManagerInternal.isOfflineAccessAllowed();

        int predicate = (stateValue + guardMultiplier) * stateValue % divisor;

        int currentState = stateValue;

        // Uses returnTwo() rather than divisor, so this switch stays mod 2 if divisor changes.
        switch(currentState * (guardMultiplier + currentState) % returnTwo()) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = 3;
                break;
        }

        // Whatever the nested switch stores, the block leaves both ints at 27.
        if(predicate != checkValue) {
            int constantState = returnTwentySeven();

            int nextState = stateValue;

            switch(nextState * (guardMultiplier + nextState) % divisor) {
                case 0:
                    break;
                default:
                    stateValue = 25;
                    checkValue = returnTwentySeven();
                    break;
            }

            stateValue = constantState;
            checkValue = returnTwentySeven();
        }

        return isOfflineAccessAllowed;
    }

    public boolean isSessionValid() throws LanriLorSDKException
    {
        // When the outer test holds the block always ends with 24 and 27; the nested returnOne()
        // test only stores values that are then overwritten.
        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            if((stateValue + returnOne()) * stateValue % divisor != checkValue) {
                stateValue = returnTwentySeven();
                checkValue = 71;
            }

            stateValue = 24;
            checkValue = returnTwentySeven();
        }

        // isSsoSessionValid is the only call here that can raise the declared
        // LanriLorSDKException, and it propagates unchanged.
        boolean result = sdkSessionManagerInternal.isSsoSessionValid();

        // If isSsoSessionValid throws, this test is skipped and only the writes of the leading
        // block remain.
        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = 36;
            checkValue = returnTwentySeven();
        }

        return result;
    }

    public boolean isUserAuthenticated() {
        // predicate uses returnTwo() and is taken before checkValue can change.
        int predicate = (stateValue + guardMultiplier) * stateValue % returnTwo();

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();
            checkValue = returnTwentySeven();
        }

        // Trace with checkValue 27 on entry: the branch above stores 27 and 27, predicate 0
        // differs from the old 27, so this block runs and again ends with 27 and 27.
        if(predicate != checkValue) {
            int constantState = returnTwentySeven();

            int currentState = stateValue;

            switch(currentState * (guardMultiplier + currentState) % divisor) {
                case 0:
                    break;
                default:
                    stateValue = 63;
                    checkValue = 95;
                    break;
            }

            stateValue = constantState;
            checkValue = returnTwentySeven();
        }

        return sdkSessionManagerInternal.isUserAuthenticated();
    }

    public void lockSession()
    {
        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 87;
                checkValue = returnTwentySeven();
                break;
        }

        sdkSessionManagerInternal.lockSession();

        // stateAfterLock keeps the value read after lockSession, so the last switch ignores what
        // the middle one stored.
        int stateAfterLock = stateValue;
        int nextState = stateValue;

        // Uses returnOne(), so this test is 0 for any stateValue.
        switch(nextState * (returnOne() + nextState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 12;
                checkValue = returnTwentySeven();
                break;
        }

        switch(stateAfterLock * (guardMultiplier + stateAfterLock) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = returnTwentySeven();
                break;
        }
    }

    public void onResumeDelegate(final Activity varCurrentActivity)
    {
        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 25;
                checkValue = returnTwentySeven();
                break;
        }

        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = 35;

            int nextState = stateValue;

            switch(nextState * (guardMultiplier + nextState) % divisor) {
                case 0:
                    break;
                default:
                    stateValue = 40;
                    checkValue = 76;
                    break;
            }

            // Stored after the switch, so 18 replaces the 76 the default case may have set.
            checkValue = 18;
        }

        // Each resume call passes the given Activity to SessionManager.login.
        tempSdkSessionManagerInternal.login(varCurrentActivity);
    }

    public void resetIdleTimeOut()
    {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        int constantState = returnTwentySeven();
        int guardBefore = guardMultiplier;
        int otherConstantState = returnTwentySeven();

        // Both switches test 27 * 28 = 756, which is even, so with divisor 2 both take case 0 and
        // control reaches the markAuthenticated call at the end.
        switch(otherConstantState * (returnOne() + otherConstantState) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = 90;
                break;
        }

        switch(constantState * (guardBefore + constantState) % divisor) {
            case 0:
                break;
            default:
            {
                stateValue = returnTwentySeven();
                checkValue = returnTwentySeven();

                int currentState = stateValue;

                // Both cases call markAuthenticated and return, so each path through the method
                // calls it exactly once.
                switch(currentState * (returnOne() + currentState) % divisor) {
                    case 0:
                        tempSdkSessionManagerInternal.markAuthenticated();
                        return;
                    default:
                        stateValue = 96;
                        checkValue = returnTwentySeven();
                        tempSdkSessionManagerInternal.markAuthenticated();
                        return;
                }
            }
        }

        tempSdkSessionManagerInternal.markAuthenticated();
    }

    /**
     * Update that application is in foreground.
     *
     * @param varResumeInProgressFlag reflecting whether the session is in foreground.
     */
    public void setAppInForeground(boolean varResumeInProgressFlag)
    {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        // 756 % divisor, taken together with checkBefore before the switch can change checkValue.
        int predicate = (returnTwentySeven() + guardMultiplier) * returnTwentySeven() % divisor;
        int checkBefore = checkValue;

        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 8;
                checkValue = returnTwentySeven();
                break;
        }

        if(predicate != checkBefore) {
            stateValue = 9;
            checkValue = 93;
        }

        // Stores the flag through setLoginInProgress, which isAppInForeground reads back via
        // isLoginInProgress.
        tempSdkSessionManagerInternal.setLoginInProgress(varResumeInProgressFlag);

        int nextState = stateValue;

        switch(nextState * (guardMultiplier + nextState) % divisor) {
            case 0:
                break;
            default:
                stateValue = returnTwentySeven();
                checkValue = 41;
                break;
        }
    }

    /**
     * @param tempNetworkDisconnectTime network disconnect time to store
     */
    public void setNetWorkDisconnectTime(long tempNetworkDisconnectTime)
    {
        int integer = 5;
        // The time is stored before the loop, and an exception thrown here leaves the method
        // before any static int changes.
        sdkSessionManagerInternal.setDisconnectTime(tempNetworkDisconnectTime);

        while(true) {
            try {
                // Integer division by zero always throws ArithmeticException, so the first pass
                // goes straight into the catch.
                integer /= 0;
            } catch (Exception integerException) {
                stateValue = returnTwentySeven();

                try {
                    while(true) {
                        // An array of length -1 throws NegativeArraySizeException on the first
                        // pass; the catch below stores 50 and returns.
                        int[] integerArray = new int[-1];
                    }
                } catch (Exception arrayException) {
                    stateValue = 50;
                    return;
                }
            }

            if((stateValue + guardMultiplier) * stateValue % returnTwo() != checkValue) {
                if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
                    stateValue = returnTwentySeven();
                    checkValue = returnTwentySeven();
                }

                stateValue = 39;
                checkValue = 1;
            }
        }
    }

    public void setOfflineTimeout()
    {
        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 38;
                checkValue = 76;
                break;
        }

        int nextState = stateValue;

        // Uses returnTwo() rather than divisor.
        switch(nextState * (guardMultiplier + nextState) % returnTwo()) {
            case 0:
                break;
            default:
                stateValue = 32;
                checkValue = returnTwentySeven();
                break;
        }

        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;

        int thirdState = stateValue;

        switch(thirdState * (guardMultiplier + thirdState) % divisor) {
            case 0:
                break;
            default:
                stateValue = 11;
                checkValue = 82;
                break;
        }

        // Starts the SessionManager timer with the argument 2 passed as is.
        tempSdkSessionManagerInternal.startTimer(2);
    }

    public void setUserAuthenticated(final boolean varAuthenticated)
    {
        int integer = 2;

        while(true) {
            try {
                // Division by zero always throws, so the catch runs on the first pass: it stores
                // 71, forwards the flag, and returns when the inner division throws, leaving
                // stateValue 27.
                integer /= 0;
            } catch (Exception integerException) {
                stateValue = 71;
                int secondInteger = 3;
                // Called inside the catch but outside the inner try, so an exception from it
                // leaves the method instead of being caught here.
                sdkSessionManagerInternal.setUserAuthenticated(varAuthenticated);

                try {
                    while(true) {
                        secondInteger /= 0;
                    }
                } catch (Exception secondException) {
                    stateValue = returnTwentySeven();
                    return;
                }
            }

            if((stateValue + returnOne()) * stateValue % divisor != checkValue) {
                stateValue = 27;
                checkValue = 39;
            }
        }
    }

    /**
     * Method to mark the user as logged in the SDK
     *
     * @param varLoggedIn true if user is logged in and false if user is not logged in
     */
    public void setUserLoggedIn(boolean varLoggedIn) {
        // The flag is stored first, so the tests after it cannot affect what SessionManager
        // received.
        sdkSessionManagerInternal.setUserLogin(varLoggedIn);

        if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
            stateValue = returnTwentySeven();

            int currentState = stateValue;

            switch(currentState * (guardMultiplier + currentState) % divisor) {
                case 0:
                    break;
                default:
                    stateValue = 57;
                    checkValue = 63;
                    break;
            }

            // 67 replaces whatever the switch stored; with stateValue 27, 28 * 27 gives 0 against
            // 67, so the last test stores 46 and 27.
            checkValue = 67;

            if((stateValue + guardMultiplier) * stateValue % divisor != checkValue) {
                stateValue = 46;
                checkValue = returnTwentySeven();
            }
        }
    }

    public void validateSession(final Activity activityContext)
    {
        SessionManager tempSdkSessionManagerInternal = sdkSessionManagerInternal;
        int currentState = stateValue;

        switch(currentState * (guardMultiplier + currentState) % divisor) {
            case 0:
                break;
            default:
            {
                stateValue = 3;
                checkValue = 25;

                int nextState = stateValue;
                // Computed from the 3 just stored: 3 * 4 = 12 and 12 % 2 = 0, so the switch on
                // predicate takes case 0.
                int predicate = nextState * (returnOne() + nextState) % divisor;

                int thirdState = stateValue;

                switch(thirdState * (returnOne() + thirdState) % divisor) {
                    case 0:
                        break;
                    default:
                        stateValue = returnTwentySeven();
                        checkValue = 20;
                        break;
                }

                // Both cases call loginBySsoMode and return, so every path calls it exactly once.
                switch(predicate) {
                    case 0:
                        tempSdkSessionManagerInternal.loginBySsoMode(activityContext);
                        return;
                    default:
                        stateValue = returnTwentySeven();
                        checkValue = returnTwentySeven();
                        tempSdkSessionManagerInternal.loginBySsoMode(activityContext);
                        return;
                }
            }
        }

        tempSdkSessionManagerInternal.loginBySsoMode(activityContext);
    }
}
