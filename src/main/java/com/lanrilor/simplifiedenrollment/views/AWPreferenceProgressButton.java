package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A settings button that takes no clicks while the action it started is loading.
 */
public class AWPreferenceProgressButton extends AppCompatButton {

    public AWPreferenceProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        setEnabled(!loading);
    }
}
