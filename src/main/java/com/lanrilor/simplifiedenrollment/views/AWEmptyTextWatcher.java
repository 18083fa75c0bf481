package com.lanrilor.simplifiedenrollment.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;

/**
 * Shows the next action only while every watched field holds text, and scrolls it into view.
 */
public class AWEmptyTextWatcher implements TextWatcher {

    private final ScrollView scrollView;
    private final View nextActionView;
    private final AWInputField[] inputFields;

    public AWEmptyTextWatcher(View nextActionView, AWInputField... inputFields) {
        this(null, nextActionView, inputFields);
    }

    public AWEmptyTextWatcher(ScrollView scrollView, View nextActionView, AWInputField... inputFields) {
        this.scrollView = scrollView;
        this.nextActionView = nextActionView;
        this.inputFields = inputFields;
        nextActionView.setVisibility(allFilled() ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean allFilled() {
        for (AWInputField field : inputFields) {
            if (TextUtils.isEmpty(field.getEditText().getText())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (allFilled()) {
            nextActionView.setVisibility(View.VISIBLE);
            if (scrollView != null) {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        } else {
            nextActionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
