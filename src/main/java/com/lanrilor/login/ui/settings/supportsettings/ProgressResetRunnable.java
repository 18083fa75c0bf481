/*
 * Delayed task that ends the loading state of the helpdesk action button and shows a long
 * snackbar. It uses the button it was posted for, and the content view held by
 * SupportButtonClickListener to anchor the snackbar.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.lanrilor.core.CoreResources;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;

class ProgressResetRunnable implements Runnable {
    final SupportButtonClickListener clickListener;
    final View view;

    ProgressResetRunnable(SupportButtonClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void run() {
        ((AWPreferenceProgressButton) view).setLoading(false);
        Snackbar.make(clickListener.view, CoreResources.StringIds.helpdesk_button_message, Snackbar.LENGTH_LONG)
                .show();
    }
}
