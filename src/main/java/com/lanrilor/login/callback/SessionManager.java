/*
 * Keeps an SDK's login state and sends an Activity to the splash, authentication or passcode
 * screen based on flags stored in an SDKDataModel (initialized, authenticated, logged in, auth
 * type, SSO mode and timeouts). login() first asks isSsoSessionValid(). If the session is valid,
 * it marks the user authenticated and starts the authentication inactivity timer; otherwise it
 * cancels that timer and dispatches by SSO mode to SSO validation or to routeLogin. Screens report
 * back through onActivityResult using request codes 1111 (authentication) and 1112 (passcode), and
 * pendingRedirect chains an authentication screen into a passcode screen. Two lazily created
 * InactivityTimers drive onAuthenticationTimeout, which sends local broadcasts.
 */
package com.lanrilor.login.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanrilor.login.timeout.InactivityTimer;
import com.lanrilor.login.ui.activity.SDKAuthenticationActivity;
import com.lanrilor.login.ui.activity.SDKPasscodeActivity;
import com.lanrilor.login.ui.activity.SDKSplashActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.util.Logger;

public class SessionManager {
    /**
     * Single shared instance, created lazily by getInstance while the class lock is held.
     */
    private static SessionManager instance;
    /**
     * Always the application context (see the constructor), so the singleton never holds on to an
     * Activity; it is used for local broadcasts and SDKManager.init.
     */
    private Context context;
    private SDKDataModel dataModel;
    /**
     * Cache of the last auth type that getAuthType read successfully; if a later read throws, this
     * value is returned instead, or 0 if no read has ever succeeded.
     */
    private int authType;
    /**
     * Kept only in memory, not in dataModel, so it starts false in every new process; logout sets
     * it to true.
     */
    private boolean offlineAllowed;
    /**
     * login() sets this to true; within this class only setLoginInProgress changes it.
     */
    private boolean loginInProgress;
    /**
     * Set by launchAuthentication when the auth type has changed from credentials to passcode.
     * While it is true, an OK result for 1111 opens the passcode screen and login() returns
     * without routing. A passcode result or any cancel clears it.
     */
    private boolean pendingRedirect;

    /**
     * Created on first use by getSessionAuthenticator; timer 2 in startTimer.
     */
    private InactivityTimer sessionAuthenticator;
    /**
     * Created on first use by getOfflineAuthenticator; timer 1 in startTimer.
     */
    private InactivityTimer offlineAuthenticator;
    /**
     * Each callback receives this manager; sessionCallback goes to sessionAuthenticator and
     * offlineCallback to offlineAuthenticator.
     */
    private final InactivityTimer.TimeoutListener sessionCallback = new SecondChoiceCallback(
            this);
    private final InactivityTimer.TimeoutListener offlineCallback = new FirstChoiceCallback(
            this);

    // Shared state of the guard checks spread through this class; the checks only rewrite these values.
    public static int seedA;
    public static int seedB;
    public static int guard;
    public static int modulus;

    /**
     * Fixed-value helpers that the guard checks read; none of them depends on state.
     */
    public static int getSeedValue() {
        return 91;
    }

    public static int getUnitValue() {
        return 1;
    }

    public static int getZeroValue() {
        return 0;
    }

    public static int getStepValue() {
        return 2;
    }

    static {
        // With these start values, (seedA + seedB) * seedA % modulus = (4 + 1) * 4 % 2 = 0, which
        // equals guard.
        seedA = 4;
        seedB = 1;
        guard = 0;
        modulus = 2;
    }

    /**
     * Switches to the application context before building the data model, so the model and the
     * singleton outlive any Activity passed in.
     */
    protected SessionManager(Context context) {
        this.context = context.getApplicationContext();
        this.dataModel = new SDKDataModelImpl(this.context);
    }

    /**
     * Synchronized on the class, so two threads cannot both create an instance. The context
     * argument is used only on the first call; later calls ignore it.
     */
    public synchronized static SessionManager getInstance(Context context) {
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            seedA = 3;
            guard = getSeedValue();
        }
        if (instance == null) {
            instance = new SessionManager(context);

            // Calling length() on a null String throws NullPointerException on the first pass, so
            // the catch breaks out at once and the seed check below the try never runs.
            for (;;) {
                try {
                    ((String) null).length();
                } catch (Exception ex) {
                    break;
                }
                if ((seedA + seedB) * seedA % modulus != getZeroValue()) {
                    seedA = getSeedValue();
                    seedB = 38;
                }
            }
        }
        return instance;
    }

    /**
     * Returns the persisted initialized flag; the guard block before it does not affect the
     * result.
     */
    public synchronized boolean isUserInitialized() {
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = 21;
            guard = 87;
            int product = (seedA + seedB) * seedA;
            if (seedA * (getUnitValue() + seedA) % modulus != 0) {
                seedA = 4;
                guard = 3;
            }
            if (product % modulus != guard) {
                seedA = getSeedValue();
                guard = getSeedValue();
            }
        }
        return dataModel.isUserInitialized();
    }

    /**
     * Returns the persisted authenticated flag, which login(), isSsoSessionValid and
     * markAuthenticated rely on.
     */
    public synchronized boolean isUserAuthenticated() {
        if ((seedA + seedB) * seedA % modulus != guard) {
            int seed = seedA;
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = 78;
            }
            if (seed * (seedB + seed) % modulus != 0) {
                seedA = getSeedValue();
                guard = 54;
            }
            seedA = 67;
            guard = getSeedValue();
        }
        return dataModel.isUserAuthenticated();
    }

    /**
     * Returns the persisted logged-in flag that routeLogin uses to choose between the
     * authentication and passcode screens.
     */
    public synchronized boolean isUserLogin() {
        int product = (seedA + seedB) * seedA;
        int divisor = getStepValue();
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = 18;
            guard = 27;
        }
        if (product % divisor != guard) {
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = 52;
                guard = 41;
            }
            seedA = 90;
            guard = getSeedValue();
        }
        return dataModel.isUserLogin();
    }

    /**
     * The host Activity must forward its results here. Only RESULT_OK and RESULT_CANCELED are
     * acted on, and other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 12:
                    // markAuthenticated re-saves the flag only if the user is already
                    // authenticated, and it always restarts timer 1. The call after it then saves
                    // the flag as true in every case.
                    markAuthenticated();
                    setUserAuthenticated(true);
                    break;
                // Result of launchAuthentication. When a redirect is pending, the passcode screen
                // follows, and pendingRedirect stays true until that screen returns.
                case 1111:
                    if (pendingRedirect) {
                        launchPasscode(activity);
                    }
                    break;
                // Result of launchPasscode; clearing the flag ends the redirect chain, so login()
                // can route again.
                case 1112:
                    if (pendingRedirect) {
                        pendingRedirect = false;
                    }
                    break;
                default:
                    break;
            }
        }
        else if (Activity.RESULT_CANCELED == resultCode && pendingRedirect) {
            // A cancel from either screen during a redirect drops the chain instead of opening the
            // passcode screen.
            pendingRedirect = false;
            if ((seedA + getUnitValue()) * seedA % modulus != guard) {
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 85;
                    guard = 5;
                }
                seedA = getSeedValue();
                guard = 90;
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 46;
                    guard = getSeedValue();
                }
            }
        }
    }

    /**
     * Returns the data-model flag read on the first line; check and expected only steer the seed
     * rewrites that follow.
     */
    private boolean checkAuthTypeChangedToPasscode() {
        boolean isChangedToPasscode = dataModel.isAuthTypeChangedFromUserCredentialToPasscode();
        int check = (seedA + getUnitValue()) * seedA % getStepValue();
        int expected = guard;
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 55;
        }
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        if (check != expected) {
            seedA = 26;
            guard = 0;
        }
        return isChangedToPasscode;
    }

    /**
     * Returns the data-model flag regardless of the guard block above it.
     */
    private boolean isAuthTypeChangedToUserCredential() {
        if ((getSeedValue() + getUnitValue()) * getSeedValue() % modulus != guard) {
            if ((seedA + seedB) * seedA % modulus != getZeroValue()) {
                int seed = getSeedValue();
                if (seed * (seedB + seed) % modulus != 0) {
                    seedA = getSeedValue();
                    guard = getSeedValue();
                }
                seedA = getSeedValue();
                guard = 84;
            }
            seedA = 40;
            guard = 56;
        }
        return dataModel.isAuthTypeChangedToUserCredential();
    }

    /**
     * Prefers the app's own main launcher intent when the Application implements
     * SDKContextHelper.AppDetails. It falls back to SDKSplashActivity when the Application does
     * not implement it or the intent is null.
     */
    public static void startLauncher(Context context) {
        Intent intent = null;
        if (context.getApplicationContext() instanceof SDKContextHelper.AppDetails) {
            SDKContextHelper.AppDetails appDetails = (SDKContextHelper.AppDetails) context.getApplicationContext();
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = 51;
                guard = getSeedValue();
                if (seedA * (seedB + seedA) % modulus != 0) {
                    seedA = 45;
                    guard = getSeedValue();
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = getSeedValue();
                        guard = 38;
                    }
                }
            }
            intent = appDetails.getMainLauncherIntent();
        }
        if (intent == null) {
            intent = new Intent(context, SDKSplashActivity.class);
        }
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK, which takes
        // effect only together with NEW_TASK, replaces the whole existing task, so Back cannot
        // return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Dispatches on auth type. Type 0 opens authentication only when the user is not logged in.
     * Type 1 opens the passcode screen when the user is logged in and the type has not changed to
     * passcode, and authentication otherwise. Types 2 and 3 always open authentication, and any
     * other value opens nothing. Example: type 1, logged in, changed flag false gives passcode;
     * changed flag true gives authentication, which then sets pendingRedirect.
     */
    private void routeLogin(Activity activity) {
        int authType = getAuthType();
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = 35;
            guard = getSeedValue();
        }
        boolean isUserLogin = isUserLogin();
        switch (authType) {
            case 0:
                if (!isUserLogin) {
                    launchAuthentication(activity);
                }
                break;
            case 1:
                // The change check is evaluated first, so it runs even when the user is not logged
                // in.
                if (!checkAuthTypeChangedToPasscode() && isUserLogin) {
                    launchPasscode(activity);
                    break;
                }
                launchAuthentication(activity);
                if (seedA * (seedB + seedA) % modulus != 0) {
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = getSeedValue();
                        guard = 19;
                    }
                    seedA = 21;
                    guard = 44;
                }
                break;
            case 2:
                launchAuthentication(activity);
                break;
            case 3:
                launchAuthentication(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the authentication screen with request code 1111, which onActivityResult matches.
     * SINGLE_TOP reuses the screen if it is already on top instead of stacking a second copy.
     */
    private void launchAuthentication(Activity activity) {
        Intent intent = new Intent(activity, SDKAuthenticationActivity.class);
        Bundle bundle = new Bundle();
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = 37;
            guard = getSeedValue();
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The passcode change is tested first and wins. Only when it is false is the change to
        // credentials checked, which adds the isChangeToUserPass extra.
        if (checkAuthTypeChangedToPasscode()) {
            pendingRedirect = true;
        } else if (isAuthTypeChangedToUserCredential()) {
            intent.putExtra("isChangeToUserPass", true);
            int check = (seedA + seedB) * seedA % modulus;
            int expected = guard;
            if (seedA * (seedB + seedA) % getStepValue() != 0) {
                seedA = 97;
                guard = getSeedValue();
            }
            if (check != expected) {
                seedA = 71;
                guard = 90;
            }
        }
        activity.startActivityForResult(intent, 1111);
    }

    /**
     * Opens the passcode screen with request code 1112, the code whose OK result clears
     * pendingRedirect.
     */
    private void launchPasscode(Activity activity) {
        Intent intent = new Intent(activity, SDKPasscodeActivity.class);
        intent.putExtras(new Bundle());
        if (seedA * (seedB + seedA) % getStepValue() != 0) {
            seedA = 84;
            guard = getSeedValue();
        }
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            seedA = 82;
            guard = 93;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = 78;
            guard = 56;
        }
        activity.startActivityForResult(intent, 1112);
    }

    /**
     * Persists the logged-in flag; the seed computations around the call do not touch the
     * argument.
     */
    public synchronized void setUserLogin(boolean isUserLogin) {
        int seed = getSeedValue();
        int product = seed * (seedB + seed);
        int otherSeed = getSeedValue();
        if (otherSeed * (seedB + otherSeed) % modulus != 0) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        if (product % modulus != 0) {
            seedA = getSeedValue();
            guard = 55;
        }
        dataModel.setIsUserLogin(isUserLogin);
        if ((seedA + getUnitValue()) * seedA % getStepValue() != guard) {
            seedA = 34;
            guard = getSeedValue();
        }
    }

    /**
     * Persists authenticated with a second argument of true, whereas markAuthenticated passes
     * false; the guard block does not change the value saved.
     */
    public synchronized void setUserAuthenticated(boolean isUserAuthenticated) {
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 10;
            if (seedA * (seedB + seedA) % modulus != 0) {
                if (seedA * (seedB + seedA) % modulus != 0) {
                    seedA = getSeedValue();
                    guard = 41;
                }
                seedA = 26;
                guard = getSeedValue();
            }
        }
        dataModel.setUserAuthenticated(isUserAuthenticated, true);
    }

    /**
     * Only ever sets the flag to true; logout is the only place in this class that sets it back to
     * false.
     */
    public synchronized void markUserInitialized() {
        int product = (seedA + seedB) * seedA;
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        int divisor = modulus;
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        if (product % divisor != getZeroValue()) {
            seedA = 82;
            guard = getSeedValue();
        }
        dataModel.setUserInitialized(true);
    }

    /**
     * Integer division by zero throws ArithmeticException on the first pass, so the catch runs
     * once and returns offlineAllowed; the code after the try is never reached.
     */
    public boolean isOfflineAllowed() {
        int divisor = 0;
        while (true) {
            try {
                divisor /= 0;
            } catch (Exception ex) {
                seedA = 76;
                if (seedA * (seedB + seedA) % modulus != 0) {
                    seedA = 50;
                    guard = getSeedValue();
                }
                return offlineAllowed;
            }
            int seed = getSeedValue();
            if (seed * (seedB + seed) % modulus != 0) {
                seedA = 76;
                guard = 98;
            }
        }
    }

    /**
     * Writes only the in-memory field; nothing here persists it.
     */
    public void setOfflineAllowed(boolean isOfflineAllowed) {
        if ((seedA + seedB) * seedA % modulus != guard) {
            int seed = getSeedValue();
            if (seed * (seedB + seed) % modulus != 0) {
                seedA = 86;
                guard = 4;
                if (seedA * (seedB + seedA) % modulus != 0) {
                    seedA = getSeedValue();
                    guard = getSeedValue();
                }
            }
            seedA = 20;
            guard = 16;
        }
        offlineAllowed = isOfflineAllowed;
    }

    /**
     * Persists the disconnect time first. Allocating an array of size -1 then throws
     * NegativeArraySizeException on the first pass, so the loop ends at once.
     */
    public void setDisconnectTime(long time) {
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = getSeedValue();
            if ((getSeedValue() + seedB) * getSeedValue() % modulus != guard) {
                seedA = 23;
                guard = 88;
            }
        }
        dataModel.setNetworkDisconnectTime(time);

        try {
            while (true) {
                int[] v = new int[-1];
            }
        } catch (Exception ex) {
            seedA = getSeedValue();
        }
    }

    /**
     * Re-saves authenticated with a second argument of false only when it is already true, then
     * restarts timer 1 in every case. Timer 1 cancels the offline authenticator and starts it with
     * the authentication timeout.
     */
    public void markAuthenticated() {
        if (isUserAuthenticated()) {
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = getSeedValue();
            }
            int seed = getSeedValue();
            if (seed * (seedB + seed) % modulus != 0) {
                seedA = 13;
                guard = getSeedValue();
            }
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = getSeedValue();
            }

            dataModel.setUserAuthenticated(true, false);
        }
        startTimer(1);
    }

    /**
     * A null or empty mode does nothing; TextUtils.isEmpty treats null as empty, which keeps the
     * String switch from throwing. "sso" hands off to SDKManager.validateSSOSession; "ssoDisabled"
     * and "standAlone" both go through routeLogin; any other value does nothing.
     */
    public synchronized void loginBySsoMode(Activity activity) {
        String ssoMode = getSsoMode();
        if (!TextUtils.isEmpty(ssoMode)) {
            switch (ssoMode) {
                case "sso":
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = 18;
                        guard = 86;
                    }
                    if ((seedA + seedB) * seedA % modulus != guard) {
                        seedA = 56;
                        guard = getSeedValue();
                    }

                    SDKManager.validateSSOSession(activity);
                    break;

                case "ssoDisabled":
                    routeLogin(activity);
                    break;

                case "standAlone":
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = 35;
                        guard = getSeedValue();
                    }

                    routeLogin(activity);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Marks login as in progress before anything else. A LanriLorSDKException from
     * isSsoSessionValid is logged and swallowed, so the caller gets no signal that routing did not
     * happen.
     */
    public void login(Activity activity) {
        setLoginInProgress(true);
        try {
            if (isSsoSessionValid()) {
                markAuthenticated();
            } else {
                // While an authentication-to-passcode chain is running, no new screen is launched
                // and the timer is left alone.
                if (pendingRedirect) {
                    return;
                }
                // Cancels timer 1 before routing, so the inactivity countdown does not run while
                // the user is on a login screen.
                startOfflineAuth();
                loginBySsoMode(activity);
                if (seedA * (seedB + seedA) % modulus != 0) {
                    seedA = getSeedValue();
                    guard = getSeedValue();
                }
                return;
            }
        } catch (LanriLorSDKException e) {
            Logger.e("Getting Exception while logging in " + e.getMessage());
            return;
        }
        // Reached only after markAuthenticated. The null dereference throws on the first pass, so
        // the loop body runs once.
        while (true) {
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = 43;
                guard = 53;
            }
            try {
                ((String) null).length();
            } catch (Exception ex) {
                seedA = getSeedValue();
                break;
            }
        }
    }

    /**
     * Does nothing at all when SSO is enabled from the console setting. Otherwise it clears the
     * logged-in, passcode, authenticated and initialized flags and stores an empty certificate.
     */
    public synchronized void logout(Context context) {
        int divisor = 4;
        if (!dataModel.isSSOEnabledFromConsoleSetting()) {
            Logger.d("Logging out...");
            dataModel.setIsUserLogin(false);
            dataModel.setPasscodeStatus(false);
            dataModel.setUserAuthenticated(false, true);
            dataModel.setUserInitialized(false);
            dataModel.setMagCertificate("");
            // The launcher restart happens only for an Activity context. Inside, the null
            // dereference throws at once, so the catch runs once: it enables offline mode, starts
            // the launcher with a cleared task, and returns through the division-by-zero catch.
            if (context instanceof Activity) {
                while (true) {
                    try {
                        ((String) null).length();
                    } catch (Exception ex) {
                        seedA = 18;
                        setOfflineAllowed(true);
                        Logger.d("Starting login activity");
                        startLauncher(context);
                        try {
                            while (true) {
                                divisor /= 0;
                            }
                        } catch (Exception ex1) {
                            seedA = 5;
                            return;
                        }
                    }
                    if ((seedA + seedB) * seedA % modulus != getZeroValue()) {
                        seedA = getSeedValue();
                        guard = 91;
                    }
                }
            }
        }
    }

    /**
     * Runs only outside "sso" mode, a null mode included since "sso".equals(null) is false, and
     * only for auth type 1. The passcode screen is opened with the awsdk_change_passcode extra
     * rather than with a request code.
     */
    public synchronized void promptPasscodeChange(Context context) {
        if (!"sso".equals(getSsoMode())) {
            int authType = getAuthType();
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = getSeedValue();
            }
            if (1 == authType) {
                Intent intent = new Intent(context, SDKPasscodeActivity.class);
                int seed = seedA;
                int sum = seedB + seed;
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 17;
                    guard = getSeedValue();
                }
                if (seed * sum % modulus != 0) {
                    seedA = 27;
                    guard = getSeedValue();
                }

                intent.putExtra("awsdk_change_passcode", true);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Timer 1 cancels the offline authenticator, then starts it with the authentication timeout in
     * minutes. Timer 2 cancels the session authenticator, then starts it with the offline timeout
     * in seconds. Cancelling first means a restart replaces any running countdown, and any other
     * value is ignored.
     */
    public synchronized void startTimer(int timer) {
        switch (timer) {
            case 1:
                startOfflineAuth();
                InactivityTimer offlineAuth = getOfflineAuthenticator();
                if ((seedA + seedB) * seedA % modulus != guard) {
                    if ((seedA + getUnitValue()) * seedA % modulus != guard) {
                        seedA = getSeedValue();
                        guard = getSeedValue();
                    }
                    seedA = 61;
                    int errorValue = getSeedValue();
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = 43;
                        guard = getSeedValue();
                    }

                    guard = errorValue;
                }
                // Example: a stored authentication timeout of 5 gives 5 * 1000 * 60 = 300000 ms.
                offlineAuth.start(getAuthTimeoutMillis());
                break;

            case 2:
                startSessionAuth();
                getSessionAuthenticator().start(getOfflineTimeoutMillis());
                break;

            default:
                break;
        }
    }

    /**
     * Timer 1 sends the authentication timeout broadcast and timer 2 the offline timeout
     * broadcast. Any other value only logs.
     */
    public synchronized void onAuthenticationTimeout(int timer) {
        Logger.d("login: timeout: onAuthenticationTimeout called");
        if (seedA * (getUnitValue() + seedA) % modulus != 0) {
            seedA = 65;
            guard = getSeedValue();
        }
        switch (timer) {
            case 1:
                broadcastAuthTimeOut();
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 90;
                    guard = getSeedValue();
                }
                break;
            case 2:
                broadcastOfflineTimeOut();
                try {
                    // The negative array size throws on the first pass, so the loop ends
                    // immediately.
                    while (true) {
                        int[] v = new int[-1];
                    }
                } catch (Exception ex) {
                    seedA = 68;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts minutes to milliseconds. timeoutInMins is a long, so the product is computed in
     * long and a large stored value does not wrap as an int would. Example: 2 gives 120000.
     */
    private long getAuthTimeoutMillis() {
        int product = seedA * (seedB + seedA);
        int divisor = modulus;
        if (seedA * (getUnitValue() + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = 62;
        }
        if (product % divisor != 0) {
            seedA = getSeedValue();
            guard = 24;
        }
        long timeoutInMins = dataModel.getAuthenticationTimeout();
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }

        return timeoutInMins * 1000 * 60;
    }

    /**
     * Converts seconds to milliseconds: a stored 30 gives 30000, computed in long.
     */
    private long getOfflineTimeoutMillis() {
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 52;
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = 16;
            }
        }

        long timeout = dataModel.getOfflineTimeout();
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 98;
        }

        return timeout * 1000;
    }

    /**
     * Creates the timer once with sessionCallback and returns the same object afterwards.
     */
    private InactivityTimer getSessionAuthenticator() {
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 63;
        }
        if (sessionAuthenticator == null) {
            sessionAuthenticator = new InactivityTimer(sessionCallback);
            // The null dereference throws on the first pass, so this loop only runs its catch
            // once, right after creation.
            try {
                while (true) {
                    ((String) null).length();
                }
            }
            catch (Exception ex) {
                seedA = 59;
            }
        }
        return sessionAuthenticator;
    }

    /**
     * Creates the timer once with offlineCallback. The field is assigned only after the guard
     * block, and later calls return the cached timer.
     */
    private InactivityTimer getOfflineAuthenticator() {
        if (offlineAuthenticator == null) {
            InactivityTimer timer = new InactivityTimer(offlineCallback);
            if ((seedA + seedB) * seedA % modulus != guard) {
                int intermediate = seedA * (getUnitValue() + seedA) % modulus;
                if (seedA * (seedB + seedA) % getStepValue() != 0) {
                    seedA = getSeedValue();
                    guard = getSeedValue();
                }
                if (intermediate != 0) {
                    seedA = getSeedValue();
                    guard = getSeedValue();
                }
                seedA = getSeedValue();
                guard = 19;
            }
            offlineAuthenticator = timer;
        }
        return offlineAuthenticator;
    }

    /**
     * Returns the stored mode string unchanged; it may be null or empty, and every caller checks
     * for that.
     */
    public String getSsoMode() {
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = 95;
            guard = 93;
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = 84;
                guard = getSeedValue();
            }
        }
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 3;
        }
        return dataModel.getSSOMode();
    }

    /**
     * Declares LanriLorSDKException, which login() catches. A null, empty or unknown mode is never
     * valid.
     */
    public synchronized boolean isSsoSessionValid() throws LanriLorSDKException {
        boolean isValid = false;
        final String ssoMode = getSsoMode();
        if (!TextUtils.isEmpty(ssoMode)) {
            switch (ssoMode) {
                case "sso":
                    if ((seedA + seedB) * seedA % modulus != guard) {
                        seedA = 15;
                        guard = 51;
                    }
                    if (seedA * (seedB + seedA) % modulus != 0) {
                        seedA = getSeedValue();
                        guard = 42;
                    }
                    // In "sso" mode a locally authenticated user is enough; || short-circuits, so
                    // SDKManager.init is called only when the local flag is false.
                    if (isUserAuthenticated() || SDKManager.init(context).isSSOSessionValid()) {
                        isValid = true;
                    }
                    break;

                case "ssoDisabled": {
                    int divisor = 0;
                    try {
                        while (true) {
                            // Division by zero throws on the first pass, so the loop exits at once
                            // and the local flag decides.
                            divisor /= 0;
                        }
                    } catch (Exception ex) {
                        seedA = getSeedValue();
                    }
                    isValid = isUserAuthenticated();
                    break;
                }

                case "standAlone":
                    isValid = isUserAuthenticated();
                    break;

                default:
                    break;
            }
        }
        return isValid;
    }

    /**
     * Returns the persisted disconnect time that setDisconnectTime stored; the seed checks do not
     * alter it.
     */
    public long getNetworkDisconnectTime() {
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        long disconnectTime = dataModel.getNetworkDisconnectTime();
        if ((getSeedValue() + seedB) * getSeedValue() % modulus != getZeroValue()) {
            seedA = 94;
            guard = 16;
        }
        return disconnectTime;
    }

    /**
     * Treats the stored period as seconds and returns milliseconds: 3600 gives 3600000, computed
     * in long.
     */
    public long getMaxOfflinePeriodMillis() {

        long time = dataModel.getMaximumPeriodAllowedOffline();
        if ((seedA + seedB) * seedA % modulus != guard) {
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = 26;
            }

            seedA = getSeedValue();
            guard = 75;
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = 43;
            }
        }

        return time * 1000;
    }

    /**
     * Refreshes the cache on each call. If parsing throws, the error is logged and the previous
     * cached value is returned. routeLogin and broadcastAuthTimeOut act on the values 0 to 3.
     */
    public int getAuthType() {
        try {
            authType = dataModel.getAuthenticationType();
        } catch (Exception e) {
            Logger.e("Login: not able to parse auth type due to ", e);
            if ((seedA + seedB) * seedA % modulus != guard) {
                seedA = 95;
                guard = 75;
            }
        }
        int type = authType;
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = getSeedValue();
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = 37;
            }
        }
        return type;
    }

    /**
     * Only cancels the timer that startTimer(1) uses, creating it first if needed; starting it is
     * left to startTimer.
     */
    public synchronized void startOfflineAuth() {
        if ((getSeedValue() + seedB) * getSeedValue() % modulus != guard) {
            if ((seedA + seedB) * seedA % modulus != guard) {
                seedA = 26;
                guard = 51;
            }
            seedA = getSeedValue();
            guard = 49;
        }
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        getOfflineAuthenticator().cancel();
    }

    /**
     * Only cancels the timer that startTimer(2) uses, creating it first if needed.
     */
    public synchronized void startSessionAuth() {

        getSessionAuthenticator().cancel();
        if ((seedA + getUnitValue()) * seedA % modulus != guard) {
            if ((seedA + seedB) * seedA % modulus != guard) {
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 7;
                    guard = getSeedValue();
                }
                seedA = 59;
                guard = getSeedValue();
            }
            seedA = 2;
            guard = getSeedValue();
        }
    }

    /**
     * Auth type 0 only logs, types 1 to 3 clear the authenticated flag, and any other type changes
     * nothing. The AUTHENTICATION_TIME_OUT broadcast is sent for every type through
     * LocalBroadcastManager, so only receivers in this process get it.
     */
    public void broadcastAuthTimeOut() {
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = 83;
        }
        int authType = getAuthType();

        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 10;
        }

        switch (authType) {
            case 0:
                Logger.d("login: timeout: handleAuthenticationTimeOut DISBALED");
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 22;
                    guard = getSeedValue();
                }
                break;
            case 1:
            case 2:
            case 3:
                Logger.d("login: timeout: handleAuthenticationTimeOut USER NAME");
                dataModel.setUserAuthenticated(false, true);
                break;
            default:
                break;
        }
        Intent intent = new Intent();
        intent.setAction("com.lanrilor.core.AUTHENTICATION_TIME_OUT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Changes no stored state and only sends the OFFLINE_TIME_OUT local broadcast.
     */
    private void broadcastOfflineTimeOut() {
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = 84;
            guard = getSeedValue();
        }
        Intent intent = new Intent();
        intent.setAction("com.lanrilor.core.OFFLINE_TIME_OUT");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = 16;
            if ((seedA + seedB) * seedA % modulus != guard) {
                seedA = getSeedValue();
                guard = getSeedValue();
            }
        }
        broadcastManager.sendBroadcast(intent);
        Logger.d("Login: SDKSessionManagerInternal: handleOfflineTimeOut ends");
    }

    /**
     * Delegates the lock to the data model after the seed checks, which do not affect it.
     */
    public void lockSession() {
        int sum = seedA + seedB;
        if (seedA * (getUnitValue() + seedA) % modulus != 0) {
            seedA = getSeedValue();
            guard = getSeedValue();
        }
        if (sum * seedA % modulus != getZeroValue()) {
            if (seedA * (seedB + seedA) % getStepValue() != 0) {
                seedA = 92;
                guard = getSeedValue();
            }
            seedA = getSeedValue();
            guard = 21;
        }

        dataModel.lockSession();
    }

    /**
     * Reads the field before the guard block, so the value returned is the one stored at entry.
     */
    public boolean isLoginInProgress() {
        boolean inProgress = loginInProgress;
        if ((seedA + seedB) * seedA % modulus != guard) {
            seedA = getSeedValue();
            guard = 95;
            if (seedA * (getUnitValue() + seedA) % modulus != 0) {
                seedA = getSeedValue();
                guard = getSeedValue();
                if ((seedA + seedB) * seedA % modulus != guard) {
                    seedA = 91;
                    guard = getSeedValue();
                }
            }
        }
        return inProgress;
    }

    /**
     * Stores the flag first; the computations that follow only rewrite seed fields.
     */
    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
        int product = seedA * (seedB + seedA);
        int divisor = modulus;
        if (seedA * (seedB + seedA) % modulus != 0) {
            seedA = 27;
            guard = 18;
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = 27;
                guard = 42;
            }
        }
        if (product % divisor != 0) {
            seedA = 27;
            guard = 96;
        }
    }

    /**
     * Returns the persisted offline-access flag, which is separate from the in-memory
     * offlineAllowed field that isOfflineAllowed returns.
     */
    public boolean isOfflineAccessAllowed() {
        if (seedA * (seedB + seedA) % modulus != 0) {
            if ((seedA + seedB) * seedA % modulus != guard) {
                if (seedA * (seedB + seedA) % modulus != 0) {
                    seedA = getSeedValue();
                    guard = 41;
                }

                seedA = getSeedValue();
                guard = getSeedValue();
            }
            seedA = 93;
            guard = 69;
        }
        return dataModel.isOfflineAccessEnable();
    }
}
