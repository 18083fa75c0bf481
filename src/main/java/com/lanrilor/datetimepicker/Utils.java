/*
 * Static helpers for the date picker: month lengths for Calendar month constants, a scale pulse
 * animation for a view, and accessibility announcements that run only on newer platform versions.
 */
package com.lanrilor.datetimepicker;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.Calendar;

/**
 * Some code that is reused throughout the tree
 */
public class Utils {

    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2024 gives 29, 1900 gives 28 because it is divisible by 100
                // but not 400, and 2000 gives 29.
                return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 29 : 28;
            // Any month outside Calendar.JANUARY through Calendar.DECEMBER, such as 12, throws.
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    public static ObjectAnimator createPulseAnimator(View center, float growthFactor, float shrinkFactor) {
        // Scale goes from 1 up to growthFactor at 27.5%, down to shrinkFactor at 69%, then back to
        // 1, so the view ends at its normal size. Over 544 ms the peak comes at about 150 ms.
        final Keyframe kf0 = Keyframe.ofFloat(0, 1f);
        final Keyframe kf1 = Keyframe.ofFloat(.275f, growthFactor);
        final Keyframe kf2 = Keyframe.ofFloat(.69f, shrinkFactor);
        final Keyframe kf3 = Keyframe.ofFloat(1f, 1f);

        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3);

        final ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(center, scaleX, scaleY);
        pulseAnimator.setDuration(544);

        return pulseAnimator;
    }
    
    @SuppressLint("NewApi")
    public static void announce(View view, CharSequence message) {
    	// announceForAccessibility exists from API 16 on, so older versions skip the call without
    	// any effect; a null view or message also does nothing.
    	if(Build.VERSION.SDK_INT >= 16)
    	{
    		if (view!=null && message!=null) 
        		view.announceForAccessibility(message);
    	}
    }
}
