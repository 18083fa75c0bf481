/*
 * Settings row that fills a title, summary and icon from a CustomHeader. bindHeader finds the
 * three child views by the standard Android ids, stores the header and binds each part. Empty text
 * or a zero icon resource hides that part, and a disabled header dims the visible parts to 45%
 * opacity. bindSummary is protected so a subclass can refresh the summary after it changes header
 * state.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.login.ui.settings.model.CustomHeader;

public class SdkHeaderView extends LinearLayout {
    private CustomHeader header;
    protected TextView titleView;
    protected TextView summaryView;
    protected ImageView iconView;

    public SdkHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews() {
        // Looked up again on every bind, so the layout must already contain children with these
        // ids.
        titleView = findViewById(android.R.id.title);
        summaryView = findViewById(android.R.id.summary);
        iconView = findViewById(android.R.id.icon);
    }

    private void setTextOrHide(@NonNull TextView textView, CharSequence text, boolean isDisabled) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            if (isDisabled) {
                textView.setAlpha(0.45F);
            }
        }
    }

    private void bindTitle() {
        setTextOrHide(titleView, header.getTitle(getResources()), header.isDisabled);
    }

    private void bindIcon() {
        // A zero resource means no icon; a zero tint likewise means no color filter is applied.
        if (header.iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(header.iconRes);
            if (header.iconTint != 0) {
                iconView.setColorFilter(header.iconTint);
            }
            if (header.isDisabled) {
                iconView.setAlpha(0.45F);
            }
        }
    }

    public void bindHeader(@NonNull CustomHeader header) {
        bindViews();
        // bindViews runs first because every bind method below writes to the views it finds.
        this.header = header;
        bindTitle();
        bindSummary();
        bindIcon();
    }

    protected void bindSummary() {
        setTextOrHide(summaryView, header.getSummary(getResources()), header.isDisabled);
    }
}
