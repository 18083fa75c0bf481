package com.lanrilor.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrilor.geofencing.GeofenceManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

/**
 * SDKBaseActivity is the On-Board SDK's "super" activity that when derived by the client and defaults on-board SDK
 * login behavior governing auto lock, auto-logout, enforce change passcode on certain policies etc
 * <p/>
 * Auto locking is enabled based on timeout and app specific policy
 * Auto lock is a type of login process that requires user password
 * <p/>
 * Client can call {@link SDKBaseActivity#logout} explicitly.
 * <p/>
 * {@link SDKBaseActivity#changePasscode()} can be called by client to change the passcode.
 */

public class SDKBaseActivity extends AppCompatActivity implements LoginController.TimeOutListener
{
    private static final String TAG = "SDKBaseActivity";

    /**
     * Login is managed by {@link LoginController}
     */
    protected LoginController mSDKBaseActivityDelegate;


    /**
     * Checks if activity is in foreground.
     * @return true if in foreground, false otherwise
     */
    public boolean isInForeground()
    {
        return mSDKBaseActivityDelegate.isInForeground();
    }

    /**
     * Locks the user session.
     */
    public void lockSession()
    {
        mSDKBaseActivityDelegate.lockSession();
    }

    /**
     * Re-initialize activity onCreate
     */
    @Override
    protected void onCreate(Bundle instanceState)
    {
        super.onCreate(instanceState);
        // Created only if not already set, so a subclass may install its own LoginController
        // before calling super.onCreate. Until then every delegating method would fail on the null
        // field.
        if (mSDKBaseActivityDelegate == null)
            mSDKBaseActivityDelegate = new LoginController(this);
        // Receives the saved state, which is null on a first launch.
        mSDKBaseActivityDelegate.initSession(instanceState);
    }

    /**
     * Returns from a previous activity.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mSDKBaseActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mSDKBaseActivityDelegate.onPause();
    }


    /**
     * Notifies the delegate and evaluates geofencing when login is required and geofencing is enabled.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mSDKBaseActivityDelegate.onResume();

        // The delegate is told first. Geofencing is then checked only when login is required and
        // EnableGeofencing in GeofencingSettingsV2 is true.
        if (mSDKBaseActivityDelegate.isLoginRequired() && SDKContextManager.getSDKContext().getSDKConfiguration()
                .getBooleanValue("GeofencingSettingsV2", "EnableGeofencing"))
            GeofenceManager.getInstance().onActivityResume(this);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 500 is handled. A grant evaluates with true. A denial with no
        // rationale to show stops tracking. Any other denial, or an empty result array, evaluates
        // with false.
        switch (requestCode)
        {
            case 500:
                if(grantResults.length > 0)
                {
                    if ((grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    {
                        GeofenceManager.getInstance().evaluateLocation(true, this, true);
                    }
                    else if (!shouldShowRequestPermissionRationale(permissions[0]))
                    {
                        GeofenceManager.getInstance().notifyTrackingStopped();
                    }
                    else
                        GeofenceManager.getInstance().evaluateLocation(false, this, true);
                }
                else
                    GeofenceManager.getInstance().evaluateLocation(false, this, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mSDKBaseActivityDelegate.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mSDKBaseActivityDelegate.onStop();
    }


    /**
     * Redirects to the login flow.
     */
    protected void startLauncherActivity()
    {
        mSDKBaseActivityDelegate.redirectToLogin();
    }

    /**
     * Change User's passcode/current user's password
     */
    protected void changePasscode()
    {
        mSDKBaseActivityDelegate.changePasscode();
    }

    /**
     * Called on idle timeout; validates the session if it is no longer valid, otherwise resets the idle timeout.
     */
    @Override
    public void onTimeOut(LoginController controller)
    {
        Logger.d("Login: timeout: timeout called on " + this.getClass().getName());
        try
        {
            // An invalid session is validated; a valid one only has its idle timer restarted. An
            // LanriLorSDKException is logged and not rethrown.
            if (!controller.getSessionManager().isSessionValid())
            {
                Logger.d("Login: timeout: session is not valid, validating now");
                controller.getSessionManager().validateSession(this);
            }
            else
            {
                controller.getSessionManager().resetIdleTimeOut();
            }
        } catch (LanriLorSDKException exception)
        {
            Logger.e("LanriLorSDKException while validating session on timeout:" + exception.getMessage());
        }
    }

    /**
     * Logout explicitly
     */
    protected void logout()
    {
        mSDKBaseActivityDelegate.invalidateSession();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mSDKBaseActivityDelegate.onDestroy();
    }


    /**
     * Resets the idle timeout on user interaction when login is required.
     */
    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // The idle timer is reset only when login is required.
        if (mSDKBaseActivityDelegate.isLoginRequired())
            mSDKBaseActivityDelegate.resetIdleTimeout();
    }
}
