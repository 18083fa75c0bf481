/*
 * When the sign-in animation ends, sets the status text to the chain's sign-in account and fades
 * in that text and the action button. The other events do nothing.
 */
package com.lanrilor.login.ui.activity;

import android.animation.Animator;
import android.view.View;

class SignInAccountAnimatorListener implements Animator.AnimatorListener {
    final SDKSplashActivity activity;
    SignInAccountAnimatorListener(SDKSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.statusText.setText(activity.loginSplashChain.getSignInAccount());
        // The views are made visible before the fade starts, and both use the same fadeInAnimation
        // instance.
        activity.actionButton.setVisibility(View.VISIBLE);
        activity.statusText.setVisibility(View.VISIBLE);
        activity.actionButton.startAnimation(activity.fadeInAnimation);
        activity.statusText.startAnimation(activity.fadeInAnimation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
