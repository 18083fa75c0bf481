/*
 * Base for splash screens. It tracks a visible flag between onResume and onPause, locks every
 * device type except TABLET9 to portrait, and keeps an SDK status listener registered between
 * onStart and onStop. While the static showErrorOnResume flag is set, each resume shows the init
 * error dialog with SystemTime click listeners, and each pause dismisses it. Subclasses check
 * visible so they never show dialogs or start screens while hidden.
 */
package com.lanrilor.login.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.LoginDialogs;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKStatusListener;
import com.lanrilor.util.DeviceUtil;

/**
 * Base class of the splash activities of the SDK login steps.
 * It also manages the SDK initialization error dialog.
 */
abstract public class SDKSplashBaseActivity extends BrandableActivity implements ContextStateProvider {

    /**
     * True only between onResume and onPause, and false before the first resume; dialog and launch
     * code in subclasses checks it first.
     */
    protected boolean visible;
    /**
     * Created per activity and registered with the SDK context's state manager only while the
     * activity is started.
     */
    private SDKStatusListener statusListener = new InvalidSystemTimeListener(this);
    /**
     * Static, so one value is shared by every instance of this class and its subclasses and
     * survives activity recreation within the process.
     */
    static boolean showErrorOnResume;

    // Lets helper classes of this package show the init error dialog.
    static void requestInitErrorDialog(SDKSplashBaseActivity activity) {
        activity.showInitErrorDialog();
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        final DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(getApplicationContext());
        // Any device type other than TABLET9 is locked to portrait.
        if ((DeviceUtil.DeviceType.TABLET9 != deviceType)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean isContextActive() {
        // Active means any SDK context state other than IDLE.
        return !(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        dismissErrorDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Because onPause dismisses the dialog, it is shown again on every resume until the flag
        // is cleared.
        if (showErrorOnResume) {
            showInitErrorDialog();
        }
    }

    private void registerStatusListener() {
        SDKContextManager.getSDKContext().getStateManager().registerListener(statusListener);
    }

    void unregisterStatusListener() {
        SDKContextManager.getSDKContext().getStateManager().unRegisterListener(statusListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop means the listener receives state changes
        // only while the activity is started.
        registerStatusListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterStatusListener();
    }

    /**
     * Does nothing while hidden. Otherwise it passes the retry and close labels together with
     * SystemTimeSettingsClickListener and SystemTimeDismissClickListener.
     */
    private void showInitErrorDialog() {
         if (visible) {
             LoginDialogs.showErrorDialogWithListeners(getString(CoreResources.StringIds.init_error_title), getString(CoreResources.StringIds.init_error_message), this,
                     new SystemTimeSettingsClickListener(this), getString(CoreResources.StringIds.retry), new SystemTimeDismissClickListener(this), getString(CoreResources.StringIds.close), false);
        }
    }

    /**
     * Unlike the subclass's error_dialog dismissal, this runs regardless of visibility, which
     * matters because onPause clears visible first.
     */
    private void dismissErrorDialog() {
            SDKErrorDialog DialogFragment =
                    (SDKErrorDialog) getFragmentManager().findFragmentByTag("error_dialog_with_custom_listeners");

        if (DialogFragment != null) {
            DialogFragment.dismiss();
        }
    }
}
