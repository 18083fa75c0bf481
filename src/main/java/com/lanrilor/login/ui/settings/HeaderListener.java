package com.lanrilor.login.ui.settings;

import com.lanrilor.login.ui.settings.views.SdkHeaderCategoryView;

import java.util.List;

/**
 * this interface implemented by the activity
 */

public interface HeaderListener {

    /**
     * Called by settings fragments to hand their header categories to the hosting activity.
     */
    void setHeaders(List<SdkHeaderCategoryView> headers);

}
