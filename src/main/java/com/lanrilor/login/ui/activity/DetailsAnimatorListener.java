/*
 * Connects the end of a details animation on SDKSplashActivity to its detailsReady callback and
 * then shows the progress bar. The other animator events are ignored.
 */
package com.lanrilor.login.ui.activity;

import android.animation.Animator;
import android.view.View;

class DetailsAnimatorListener implements Animator.AnimatorListener {

    final SDKSplashActivity activity;

    DetailsAnimatorListener(SDKSplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If detailsReady is not set, the ended animation leaves pendingStep and the progress bar
        // unchanged.
        if (activity.detailsReady != null) {
            activity.pendingStep = 0;
            activity.detailsReady.onDetailsComplete();
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
