/*
 * After each edit, checks the new passcode with the fragment's passcodeManager and updates the
 * field's help text and the next action view. The next action becomes visible only when the text
 * is non-empty and validation returns 10. Otherwise it stays hidden and the manager's message for
 * that result is shown.
 */
package com.lanrilor.login.ui.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanrilor.core.R;

class PasscodeStrengthWatcher implements TextWatcher
{
    final SDKSetPasscodeFragment fragment;

    PasscodeStrengthWatcher(SDKSetPasscodeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        int strength;

        // Validation runs even on empty text, but its result is only used for non-empty text.
        strength = fragment.passcodeManager.validatePasscode(s.toString());
        if (!TextUtils.isEmpty(s.toString()))
        {
            fragment.passcodeField.setErrorEnabled(true);
        }
        else
        {
            // For empty text the help display is disabled, yet the empty-passcode message is still
            // set on the field.
            fragment.passcodeField.setErrorEnabled(false);
            fragment.passcodeField.setError(fragment.getString(R.string.passcode_empty));
        }

        // 10 is the validation result of an acceptable passcode
        if (!TextUtils.isEmpty(s.toString()) && strength == 10)
        {
            fragment.passcodeField.setError(fragment.getString(R.string.create_passcode_valid));
            fragment.nextActionView.setVisibility(View.VISIBLE);
        }
        else
        {
            fragment.nextActionView.setVisibility(View.INVISIBLE);
        }

        // This replaces the message for any non-empty result other than 10. For example, a result
        // of 4 shows getErrorMessage(4).
        if (!TextUtils.isEmpty(s.toString()) && strength != 10)
        {
            fragment.passcodeField.setError(fragment.passcodeManager.getErrorMessage(strength));
            fragment.nextActionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        //Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        //Do nothing
    }
}
