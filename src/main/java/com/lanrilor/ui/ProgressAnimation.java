/*
 * Animation that moves a ProgressBar's progress in a straight line between two values, following
 * the interpolated time the framework passes in.
 */
package com.lanrilor.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar from one progress value to another over the animation's duration.
 */
public class ProgressAnimation extends Animation
{
    private final ProgressBar progressBar;
    private final int from;
    private final int to;

    public ProgressAnimation(ProgressBar progressBar, int from, int to)
    {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);
        // Progress is from plus the scaled span, truncated to int. From 20 to 80 at time 0.5 gives
        // 50. When to is below from, the bar counts down.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
