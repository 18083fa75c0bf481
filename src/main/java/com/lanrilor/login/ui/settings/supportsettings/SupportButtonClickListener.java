/*
 * Click listener for the helpdesk action button. It switches the button into its loading state and
 * posts a ProgressResetRunnable to the current thread's looper, which runs it 2000 ms later to
 * clear that state and show a snackbar.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import android.os.Handler;
import android.view.View;

import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;

class SupportButtonClickListener implements View.OnClickListener {
    final HelpdeskBottomSheetFragment fragment;
    final View view;

    SupportButtonClickListener(HelpdeskBottomSheetFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ((AWPreferenceProgressButton) v).setLoading(true);
        Handler handler = new Handler();
        handler.postDelayed(new ProgressResetRunnable(this, v), 2000);
    }
}
