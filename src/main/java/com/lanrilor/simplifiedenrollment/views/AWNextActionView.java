package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The next step of a login screen: a primary action (a click on the view), an optional secondary
 * action beside it, and a progress indicator shown in place of the primary text while the step runs.
 */
public class AWNextActionView extends LinearLayout {

    private final TextView secondaryView;
    private final TextView primaryView;
    private final ProgressBar progressBar;

    public AWNextActionView(Context context) {
        this(context, null);
    }

    public AWNextActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        secondaryView = new TextView(context);
        secondaryView.setVisibility(GONE);
        addView(secondaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        primaryView = new TextView(context);
        addView(primaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPrimaryText(CharSequence text) {
        primaryView.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        secondaryView.setText(text);
        secondaryView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSecondaryClickListener(View.OnClickListener listener) {
        secondaryView.setOnClickListener(listener);
    }

    /** While in progress the view shows the indicator and takes no clicks. */
    public void showProgress(boolean inProgress) {
        progressBar.setVisibility(inProgress ? VISIBLE : GONE);
        primaryView.setVisibility(inProgress ? INVISIBLE : VISIBLE);
        setEnabled(!inProgress);
    }
}
