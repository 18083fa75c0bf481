/*
 * Image view that caps its measured size at a maximum width and height. The limits come from
 * dimension resources and can be overridden with XML attributes. Two fields mirror the limits
 * passed to ImageView, and the getters return those fields, so onMeasure can tighten the measure
 * specs before ImageView measures. Only AT_MOST and UNSPECIFIED specs are narrowed; an EXACTLY
 * spec passes through unchanged.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrilor.core.CoreResources;

public class SdkHeaderImageView extends ImageView {

    private int defaultMaxWidth;
    private int defaultMaxHeight;

    public SdkHeaderImageView(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public SdkHeaderImageView(@NonNull Context context,  @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Resource defaults are read first. With a null attribute set the limits are only stored
        // in the fields and never passed to ImageView, yet onMeasure still applies them.
        defaultMaxWidth = (int) getResources().getDimension(CoreResources.DimenIds.header_image_max_width);
        defaultMaxHeight = (int) getResources().getDimension(CoreResources.DimenIds.header_image_max_height);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, CoreResources.StyleableIds.SdkHeaderImageView, 0, 0);
            int maxWidth = a.getDimensionPixelSize(CoreResources.StyleableIds.SdkHeaderImageView_maxWidth, defaultMaxWidth);
            int maxHeight = a.getDimensionPixelSize(CoreResources.StyleableIds.SdkHeaderImageView_maxHeight, defaultMaxHeight);

            setMaxWidth(maxWidth);
            setMaxHeight(maxHeight);
            a.recycle();
        }
    }

    @Override
    public int getMaxHeight() {
        return defaultMaxHeight;
    }

    @Override
    public int getMaxWidth() {
        return defaultMaxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       int modeW = MeasureSpec.getMode(widthMeasureSpec);
        if (modeW == MeasureSpec.AT_MOST || modeW == MeasureSpec.UNSPECIFIED) {
            int maxSize = MeasureSpec.getSize(widthMeasureSpec);
            int maxW = getMaxWidth();
            // Example: if the parent offers AT_MOST 1080 and the max is 400, the spec becomes
            // AT_MOST 400; a max of 1200 leaves it unchanged. An UNSPECIFIED spec always becomes
            // AT_MOST max. Integer.MAX_VALUE means no limit.
            if (maxW != Integer.MAX_VALUE && (maxW < maxSize || modeW == MeasureSpec.UNSPECIFIED)) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.AT_MOST);
            }
        }
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        if (modeH == MeasureSpec.AT_MOST || modeH == MeasureSpec.UNSPECIFIED) {
            int maxSize = MeasureSpec.getSize(heightMeasureSpec);
            int maxH = getMaxHeight();
            if (maxH != Integer.MAX_VALUE && (maxH < maxSize || modeH == MeasureSpec.UNSPECIFIED)) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Updating the field first keeps getMaxHeight and onMeasure in step with the value given
        // to ImageView.
        defaultMaxHeight = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        defaultMaxWidth = maxWidth;
        super.setMaxWidth(maxWidth);
    }
}
