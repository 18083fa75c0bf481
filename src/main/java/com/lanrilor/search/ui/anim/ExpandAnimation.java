package com.lanrilor.search.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * Animation to show detail view for list item.<br>
 *  Expand that from zero to previous height.
 *
 */
public class ExpandAnimation extends Animation {

    /** Start offset of the animation before start.*/
    private final int startOffset;
    
    /** The view we do animation for.*/
    private View view;
    
    /** Final height after change.*/
    private int targetHeight;
    
    /** Gathers notifications of animation. */
    private AnimationListener listener;
    
    /** Duration of animation. */
    private long duration;
    
    /**
     * Constructor.
     * @param view The View to do animation on it.
     * @param targetHeight the target height to change.
     * @param listener listener of the animation.
     * @param duration duration of the animation.
     * @param startOffset when animation Starts.
     */
    public ExpandAnimation(View view, int targetHeight, AnimationListener listener,
            long duration, int startOffset) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.listener = listener;
        this.duration = duration;
        this.startOffset = startOffset;

        // Made visible at once so the layout pass can grow it from zero; the constructor therefore
        // has an effect before startExpand.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Start the Animation.
     */
    public final void startExpand() {
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        AnimationSet aniSet = new AnimationSet(true);
        aniSet.addAnimation(this);
        aniSet.addAnimation(fadeIn);
        aniSet.setDuration(duration);
        aniSet.setAnimationListener(listener);
        // The offset delays both the height change and the fade-in.
        aniSet.setStartOffset(startOffset);
        view.startAnimation(aniSet);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The final frame sets the exact target, so rounding down cannot leave the view a pixel
        // short. Example: 300 at time 0.5 gives 150.
        if (interpolatedTime < 1) {
            view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
        } else {
            view.getLayoutParams().height = targetHeight;
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
