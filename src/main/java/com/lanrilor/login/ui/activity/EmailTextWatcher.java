/*
 * Watches the email input and shows the activity's next-action view only while the text matches
 * the platform email pattern. On a match it also scrolls the email scroll view down to its bottom
 * and keeps focus on the email field, so the revealed action stays reachable.
 */
package com.lanrilor.login.ui.activity;

import android.util.Patterns;
import android.view.View;
import android.widget.ScrollView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

class EmailTextWatcher extends AWEmptyTextWatcher {

    final SDKEmailValidationActivity activity;

    EmailTextWatcher(SDKEmailValidationActivity activity, View nextActionView, AWInputField... inputFields) {
        super(nextActionView, inputFields);
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            ScrollView scrollView = (ScrollView) activity.findViewById(CoreResources.Ids.email_scroll_view);
            scrollView.scrollTo(0, scrollView.getBottom());
            activity.emailField.getEditText().requestFocus();
            activity.nextActionView.setVisibility(View.VISIBLE);
        } else {
            // Any non-matching text, including an empty field, hides the action but keeps its
            // layout space, since INVISIBLE is used rather than GONE.
            activity.nextActionView.setVisibility(View.INVISIBLE);
        }
    }
}
