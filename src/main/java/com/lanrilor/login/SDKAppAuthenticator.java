/*
 * Singleton that finishes the login flow. startMainActivity sets the session flags, commits
 * temporary SDK data, fetches the master HMAC through the P2P channel when secure preferences flag
 * it as changed, and moves the SDK context from INITIALIZED to CONFIGURED. It then schedules the
 * SDK work, starts the main activity and finishes the login activity. An intent set through
 * setMainActivityIntent takes precedence over the application's own. Most methods also read and
 * rewrite the shared public static counters, but no method's returned value or started activity
 * depends on them.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.p2p.HmacP2PChannel;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

/**
 * Implementing the context callback lets fetchDetailsFromChannel pass this instance to the helper,
 * so fetch results arrive in onSuccess or onFailed.
 */
public class SDKAppAuthenticator implements SDKContextHelper.AWContextCallBack
{

    public static final String AUTHENTICATION_MODE_SSO_DISABLED = "ssoDisabled";

    public static final String AUTHENTICATION_MODE_STANDALONE = "standAlone";

    public static final String AUTHENTICATION_MODE_SSO = "sso";

    // Counters updated by the integrity checks spread through this class.
    public static int modulus = 2;
    /**
     * Starts at 0, which matches the initial stepTen: (10 + 1) * 10 % 2 = 110 % 2 = 0, so the
     * first comparisons against it are skipped.
     */
    public static int expectedRemainder = 0;
    public static int stepOne = 1;
    public static int stepTen = 10;

    public static final int COMPROMISE_CHECK_REQUEST_CODE = 111;

    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static SDKAppAuthenticator instance = null;
    /**
     * Optional override for the activity started after login; null means the application's intent
     * is used.
     */
    private Intent mainActivityIntent = null;
    private Context applicationContext;

    private SDKAppAuthenticator(Context context)
    {
        // A null context fails at once with an Error instead of leaving applicationContext unset
        // for later calls.
        if (context == null)
            throw new ExceptionInInitializerError("Context can not be null");

        // Only the application context is kept, so the instance does not hold on to the calling
        // activity after it finishes.
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * getInstance() get the instance of the SDKAppAuthenticator class.
     *
     * @param context : Context of the activity.
     * @return{@link SDKAppAuthenticator}: Instance of {@link SDKAppAuthenticator} class
     */
    synchronized public static SDKAppAuthenticator getInstance(Context context)
    {

        // Only the first call builds the instance; contexts passed on later calls are ignored.
        if (instance == null)
        {
            instance = new SDKAppAuthenticator(context);
            // With stepTen 10 and stepOne 1, (10 + 1) * 10 % 2 = 0 equals expectedRemainder 0, so
            // neither block below runs on the first call.
            int previousStepTen = stepTen;
            if ((stepTen + stepOne) * stepTen % modulus != expectedRemainder) {
                stepTen = constantFive();
                expectedRemainder = constantFive();
            }
            if ((previousStepTen + stepOne) * stepTen % modulus != expectedRemainder) {
                if (stepTen * (constantOne() + stepTen) % constantTwo() != 0) {
                    stepTen = constantFive();
                    expectedRemainder = constantFive();
                }
                // Whenever the outer check fails, these values overwrite whatever the nested check
                // just set.
                stepTen = 85;
                expectedRemainder = 3;
            }
        }
        return instance;
    }

    /**
     * Constant helpers used in the counter arithmetic in place of literals.
     */
    public static int constantOne() {
        return 1;
    }
    public static int constantTwo() {
        return 2;
    }
    public static int constantFive() {
        return 5;
    }


    /**
     * Needs an SDK context to exist. When the master_hmac_changed flag is set, it starts a fetch
     * keyed by the app's channel identifier; the flag itself is not cleared here.
     */
    private void fetchMasterHmacIfChanged()
    {
        SDKSecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        if ((stepTen + stepOne) * stepTen % modulus != expectedRemainder) {
            stepTen = 61;
            expectedRemainder = constantFive();
        }
        // A missing key reads as false, so no fetch is started.
        if(securePreferences.getBoolean("master_hmac_changed", false))
        {
            Logger.d("SDKAppAuthenticator", "Master HMAC is changed, app will try to fetch master hmac in background.");
            String packageName =  HmacP2PChannel.getChannelIdentifier(applicationContext);
            fetchDetailsFromChannel(applicationContext, packageName);

            // The loop body throws a NullPointerException on its first pass, so the catch sets
            // stepTen to 5 and returns; the check at the loop's end is never reached.
            while (true)
            {
                try
                {
                    ((String) null).length();
                } catch (Exception ex)
                {
                    stepTen = constantFive();
                    return;
                }
                if (stepTen * (stepOne + stepTen) % constantTwo() != 0) {
                    stepTen = 12;
                    expectedRemainder = constantFive();
                }
            }
        }
    }

    /**
     * Schedules SDK fetch, beacon sampling and the command processor with the same interval, in
     * that order.
     */
    private void scheduleSdkTasks(int scheduleSdkFetchTime) {
        // While stepOne is 1 and modulus is 2, stepTen * (stepTen + 1) is a product of consecutive
        // integers and so even; the remainder is 0 and the block is skipped.
        if (stepTen * (stepOne + stepTen) % modulus != 0) {
            stepTen = constantFive();
            expectedRemainder = constantFive();
        }
        int divisor = 3;
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (stepTen * (stepOne + stepTen) % modulus != 0) {
            stepTen = constantFive();
            expectedRemainder = constantFive();
        }

        sdkContext.scheduleSdkFetch(scheduleSdkFetchTime);
        sdkContext.scheduleBeaconSampling(scheduleSdkFetchTime);

        {
            // The division by zero throws ArithmeticException on its first pass, and the inner
            // null dereference throws at once. Both loops exit with stepTen at 5, and control
            // falls through to scheduling the command processor.
            try {
                while (true) {
                    divisor /= 0;
                }
            } catch (Exception e) {
                stepTen = 75;
                try {
                    while (true) {
                        ((String) null).length();
                    }
                } catch (Exception ex) {
                    stepTen = constantFive();
                }
            }
        }
        sdkContext.scheduleCommandProcessor(scheduleSdkFetchTime);
    }


    /**
     * Starts the main activity intent if one was set, otherwise the given intent.
     */
    private void startIntentActivity(Activity curActivity, Intent intentActivity)
    {
        // The override intent wins; the argument is started only when no override is set.
        int divisor = 5;
        if (mainActivityIntent != null) {
            if (stepTen * (stepOne + stepTen) % modulus != 0) {
                stepTen = constantFive();
                expectedRemainder = 32;
            }
            curActivity.startActivity(mainActivityIntent);

            {
                // Both nested loops throw on their first pass, and the handlers only reassign
                // stepTen, ending at 5. The method then returns normally after the activity has
                // started.
                try {
                    while (true) {
                        divisor /= 0;
                    }
                } catch (Exception ex) {
                    stepTen = constantFive();
                    if (stepTen * (stepOne + stepTen) % modulus != 0) {
                        stepTen = 50;
                        expectedRemainder = constantFive();
                    }
                    {
                        try {
                            while (true) {
                                ((String) null).length();
                            }
                        } catch (Exception e) {
                            stepTen = 8;
                            try {
                                while (true) {
                                    ((String) null).length();
                                }
                            } catch (Exception ex1) {
                                stepTen = constantFive();
                            }
                        }
                    }
                }
            }
        } else {
            curActivity.startActivity(intentActivity);
        }
    }

    /**
     * Retrieve the current main activity intent in order to start.
     */
    public Intent getMainActivityIntent()
    {
        // The field is read before the counter check, which never touches it, so the result is the
        // current override or null.
        Intent tempInt = mainActivityIntent;
        if (stepTen * (stepOne + stepTen) % modulus != 0) {
            stepTen = 28;
            if (stepTen * (stepOne + stepTen) % constantTwo() != 0) {
                stepTen = 26;
                expectedRemainder = constantFive();
            }
            expectedRemainder = 80;
            if (stepTen * (stepOne + stepTen) % modulus != 0) {
                stepTen = 53;
                expectedRemainder = 94;
            }
        }
        return tempInt;
    }

    /**
     * Set a new main activity in order to start, which will replace the default one.
     */
    public void setMainActivityIntent(Intent intMainActivity)
    {
        int one = 1;
        int four = 4;
        if ((stepTen + stepOne) * stepTen % modulus != expectedRemainder) {
            stepTen = 64;
            expectedRemainder = constantFive();
        }
        // The copy means later changes to the caller's Intent object do not alter the stored
        // override.
        mainActivityIntent = new Intent(intMainActivity);

        {
            // The first division throws and stepTen becomes 58. Inside the loop the next division
            // throws (5), the inner loop throws again (84), and the method returns. The trailing
            // try in the loop is not reached, so every call exits with stepTen at 84.
            try {
                while (true) {
                    four /= 0;
                }
            } catch (Exception e) {
                stepTen = 58;
                while (true) {
                    {
                        try {
                            four /= 0;
                        } catch (Exception ex) {
                            stepTen = constantFive();
                            try {
                                while (true) {
                                    four /= 0;
                                }
                            } catch (Exception IOException) {
                                stepTen = 84;
                                return;
                            }
                        }
                    }
                    try {
                        while (true) {
                            one /= 0;
                        }
                    } catch (Exception IOException) {
                        stepTen = 56;
                    }
                }
            }
        }
    }

    /**
     * Completes the login: commits the temporary data, fetches the master HMAC if it changed,
     * updates the SDK state, schedules the SDK tasks and starts the main activity.
     */

    public void startMainActivity(final Activity activity)
    {
        SessionManager sessionManager = SessionManager.getInstance(applicationContext.getApplicationContext());
        if ((stepTen + stepOne) * stepTen % modulus != expectedRemainder) {
            stepTen = constantFive();
            expectedRemainder = 54;
        }
        // Session flags are set first, so they stay set even if a later step throws.
        sessionManager.setOfflineAllowed(false);
        sessionManager.markUserInitialized();

        //Commit the temporary SDK data
        SDKDataModelImpl sdkDataModel = new SDKDataModelImpl();
        sdkDataModel.commitTemp();


        //Fetch HMAC if changed, set state
        fetchMasterHmacIfChanged();
        // Only an INITIALIZED context is advanced to CONFIGURED; any other state is left as is.
        // The cast throws if the manager returns another SDKContext type.
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.INITIALIZED)
        {
            SDKContextImpl sdkContextImpl = (SDKContextImpl) SDKContextManager.getSDKContext();
            sdkContextImpl.setCurrentState(SDKContext.State.CONFIGURED);
        }


        //Start activity
        boolean isCollector = applicationContext instanceof SDKLoginDataCollector;
        int five = constantFive();
        // 5 * (1 + 5) % 2 = 30 % 2 = 0, so this block is skipped while modulus is 2.
        if (five * (stepOne + five) % modulus != 0) {
            stepTen = constantFive();
            expectedRemainder = constantFive();
        }
        // The application object must implement SDKLoginDataCollector to supply the interval and
        // main intent. Otherwise only an error is logged and nothing is scheduled or started.
        if (isCollector)
        {
            final SDKLoginDataCollector context = (SDKLoginDataCollector) applicationContext;
            int scheduleSdkFetchTime = context.getScheduleSdkFetchTime();
            if ((stepTen + stepOne) * stepTen % modulus != expectedRemainder) {
                stepTen = constantFive();
                expectedRemainder = constantFive();
            }
            scheduleSdkTasks(scheduleSdkFetchTime);

            // If setMainActivityIntent stored an override, startIntentActivity starts that one
            // instead of this intent.
            Intent mainIntent = context.getMainActivityIntent();
            startIntentActivity(activity, mainIntent);
        }
        else
        {
            Logger.e("SDKAppAuthenticator","Login: applicationContext is not an instanceof SDKLoginDataCollector.");
        }

        // Runs on both branches, so the login activity always closes, even when no activity was
        // started.
        activity.finish();
    }

    /**
     * fetchDetailsFromChannel: fetches the master HMAC details from the P2P channel.
     */
    private void fetchDetailsFromChannel(Context context, String packageName) {
        // The helper gets level 1 and this instance as callback. A LanriLorSDKException is logged
        // and not rethrown, so fetchMasterHmacIfChanged carries on either way.
        try
        {
            SDKContextHelper sdkContextHelper = new SDKContextHelper();
            if ((stepTen + stepOne) * stepTen % modulus != expectedRemainder) {
                stepTen = 76;
                expectedRemainder = constantFive();
            }
            if (stepTen * (stepOne + stepTen) % modulus != 0) {
                stepTen = constantFive();
                if (stepTen * (stepOne + stepTen) % constantTwo() != 0) {
                    stepTen = constantFive();
                    expectedRemainder = 26;
                }
                expectedRemainder = 66;
            }
            sdkContextHelper.fetchDetailsFromP2PChannel(1, context, this, packageName);
        } catch (LanriLorSDKException e)
        {
            Logger.e("SDKAppAuthenticator", "fetchFromChannel failed in authenticator");
        }
    }

    /**
     * The fetched details are not used here, and the changed flag is left as it was.
     */
    @Override
    public void onSuccess(int level, Object object)
    {
        //No-op
    }

    /**
     * Only the log call has an effect outside the counters, and no retry is made.
     */
    @Override
    public void onFailed(LanriLorSDKException exe) {
        if ((stepTen + stepOne) * stepTen % constantTwo() != expectedRemainder) {
            stepTen = 3;
            expectedRemainder = 25;
        }
        Logger.e("SDKAppAuthenticator", exe);
        int five = constantFive();
        int one = stepOne;
        if (stepTen * (stepOne + stepTen) % modulus != 0) {
            stepTen = 53;
            expectedRemainder = constantFive();
        }

        // With five 5 and one 1, 5 * 6 % 2 = 0, so this block is skipped while modulus is 2.
        if (five * (one + five) % modulus != 0) {
            stepTen = constantFive();
            expectedRemainder = constantFive();
        }
    }
}
