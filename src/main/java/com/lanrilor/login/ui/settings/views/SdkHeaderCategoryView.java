/*
 * Custom frame view that shows a titled group of settings rows, with optional dividers above and
 * below. init inflates its layout into itself, finds the title, the row container and both
 * dividers, and applies the title and divider visibility from XML attributes when they are
 * present. setHeaders rebuilds the container from a list of CustomHeader objects, each of which
 * creates its own row view, and keeps that list for getHeaders.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.settings.model.CustomHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a set of settings, but it doesn't respond for clicks, it is just a title and a container
 */

public class SdkHeaderCategoryView extends FrameLayout {
    protected TextView title;
    protected LinearLayout container;
    protected View topDivider;
    protected View bottomDivider;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so that getHeaders is non-null before setHeaders is called.
     */
    private List<CustomHeader> headers;

    public SdkHeaderCategoryView(@NonNull Context context) {
        super(context, null);
        init(context, null);
    }

    public SdkHeaderCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SdkHeaderCategoryView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated layout its child, so the findViewById calls
        // below search inside it.
        inflater.inflate(CoreResources.LayoutIds.sdk_header_category, this, true);
        title = (TextView) findViewById(android.R.id.title);
        container = findViewById(CoreResources.Ids.category_container);
        topDivider = findViewById(CoreResources.Ids.top_divider);
        bottomDivider = findViewById(CoreResources.Ids.bottom_divider);
        headers = new ArrayList<>();

        // Without attributes, as with the one-argument constructor, the title stays empty and the
        // dividers keep whatever visibility the layout gives them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, CoreResources.StyleableIds.SdkHeaderCategoryView, 0, 0);

            String titleAttr = a.getString(CoreResources.StyleableIds.SdkHeaderCategoryView_title);
            if (titleAttr != null) {
                setTitle(titleAttr);
            }

            // Both dividers default to visible when the attribute is absent.
            boolean topDividerVisible = a.getBoolean(CoreResources.StyleableIds.SdkHeaderCategoryView_topDivider, true);
            topDivider.setVisibility(topDividerVisible ? View.VISIBLE : View.GONE);

            boolean bottomDividerVisible = a.getBoolean(CoreResources.StyleableIds.SdkHeaderCategoryView_bottomDivider, true);
            bottomDivider.setVisibility(bottomDividerVisible ? View.VISIBLE : View.GONE);
            // The TypedArray is recycled once all three attributes have been read.
            a.recycle();
        }
    }

    /**
     * Returns the stored list itself. Changing that list adds or removes no row views; only
     * setHeaders does that.
     */
    public List<CustomHeader> getHeaders() {
        return headers;
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setHeaders(List<CustomHeader> headers) {
        // Old rows are cleared first, so repeated calls replace the rows instead of appending to
        // them.
        container.removeAllViews();

        for (CustomHeader header : headers) {
            container.addView(header.createView(inflater, container));
        }

        this.headers = headers;
    }

    public void setTopDividerVisible(boolean topDividerVisible) {
        topDivider.setVisibility(topDividerVisible ? View.VISIBLE : View.GONE);
    }

    public void setBottomDividerVisible(boolean bottomDividerVisible) {
        bottomDivider.setVisibility(bottomDividerVisible ? View.VISIBLE : View.GONE);
    }
}
