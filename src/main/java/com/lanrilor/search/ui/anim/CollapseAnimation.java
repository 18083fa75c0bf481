package com.lanrilor.search.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * Utility class for animation of collapsing details view.
 *
 */
public class CollapseAnimation extends Animation {

    /** The view to perform animation on it.*/
    private View view;
    
    /** The current height of it.*/
    private int height;
    
    /** Gathers notifications of animation on {@link Animation} object.*/
    private AnimationListener listener;
    
    /**Duration of animation */
    private long duration;

    /**
     * Constructor.
     * @param view The view on we do the animation on it.
     * @param height current height of the view before animation starts.
     * @param listener Listener notified of the animation events.
     * @param duration duration for the animation.
     */
    public CollapseAnimation(View view,  int height, AnimationListener listener, long duration) {
        this.view = view;
        this.height = height;
        this.listener = listener;
        this.duration = duration;
    }

    /**
     * Starts collapsing.
     */
    public final void startCollapse() {
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        AnimationSet aniSet = new AnimationSet(true);
        // This animation shrinks the height while the fade runs; both share the duration and
        // listener set on the set.
        aniSet.addAnimation(this);
        aniSet.addAnimation(fadeOut);
        aniSet.setDuration(this.duration);
        aniSet.setAnimationListener(listener);
        view.startAnimation(aniSet);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // At the end the view is hidden rather than left at height 0, so it leaves no space in the
        // layout. The stored height is not put back.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // Example: height 200 at time 0.25 gives 200 - 50 = 150.
            view.getLayoutParams().height = height - (int) (height * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the layout size changes each frame.
        return true;
    }
}
