/*
 * Editor action handler that, for action id 6, hides the soft keyboard for the fragment's window
 * and reports the action as handled. Any other id, or a fragment with no activity, returns false
 * so the text view's default handling still applies.
 */
package com.lanrilor.email.activity.setup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener
    {
        final AccountServerBaseFragment fragment;

        EditorDoneListener(AccountServerBaseFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
        {
            boolean result;
            if (actionId == 6) {
                // getActivity returns null once the fragment is detached; the listener then
                // declines the action instead of touching the window.
                Context context = fragment.getActivity();

                if (context == null)
                {
                    result =  false;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
                    // Hiding is skipped when no input method manager is returned or no input
                    // method is active.
                    if (imm != null && imm.isActive())
                    {
                        // The token comes from the fragment's root view, so the keyboard is hidden
                        // for that window whichever field raised the action.
                        imm.hideSoftInputFromWindow(fragment.getView()
                                                           .getWindowToken(), 0);
                    }
                    // True consumes the action even when nothing needed hiding.
                    result = true;
                }
            } else {
                result = false;
            }
            return result;
        }
    }
