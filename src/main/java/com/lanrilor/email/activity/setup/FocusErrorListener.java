/*
 * Focus handler that shows a stored error text on a text view while the watched view has focus and
 * clears it when focus leaves. It also hides the soft keyboard when focus is gained.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class FocusErrorListener implements View.OnFocusChangeListener
    {
        final AccountServerBaseFragment fragment;
        final TextView view;
        final String text;

        FocusErrorListener(AccountServerBaseFragment fragment, TextView view, String text)
        {
            this.fragment = fragment;
            this.view = view;
            this.text = text;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService("input_method");
                // Uses the window token of the fragment's root view, not of v, and hides the
                // keyboard before the error is set.
                imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);

                view.setError(text);
            }
            else
            {
                // Losing focus always clears the error on the view, including an error set by
                // other code.
                view.setError(null);
            }
        }
    }
