/*
 * Click handler that builds an init intent for a target activity and starts it in a new task with
 * a fixed request code. If no activity can handle the intent, the splash login chain continues
 * instead.
 */
package com.lanrilor.login.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.lanrilor.util.Logger;

class OtherActivityLaunchListener implements View.OnClickListener {
    final String target;
    final int requestCode;
    final SDKSplashActivity activity;

    OtherActivityLaunchListener(SDKSplashActivity activity, String target, int requestCode) {
        this.activity = activity;
        this.target = target;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        try {

            Logger.d("SDKSplashActivity","start other activitys for init." );
            Intent intent = SDKSplashActivity.buildInitIntent(activity, target);
            activity.startActivityInNewTask(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w("SDKSplashActivity", "Activity not found exception, the package for "+
                    "other activity may be removed");

            // Falling back to the chain keeps the splash flow moving when the target package is
            // gone.
            activity.loginSplashChain.process();
        }
    }
}
