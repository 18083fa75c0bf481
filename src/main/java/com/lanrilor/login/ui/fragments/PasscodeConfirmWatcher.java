package com.lanrilor.login.ui.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanrilor.core.R;

/**
 * Shows the next action only when the confirmation equals the passcode and that passcode validates
 * as acceptable.
 */
class PasscodeConfirmWatcher implements TextWatcher
{
    final SDKSetPasscodeFragment fragment;

    PasscodeConfirmWatcher(SDKSetPasscodeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        //If confirm passcode field is not empty enable the help text
        if (!TextUtils.isEmpty(s.toString()))
        {
            fragment.confirmField.setErrorEnabled(true);
        }
        else
        {
            fragment.confirmField.setErrorEnabled(false);
        }

        // An empty confirmation always hides the next action.
        if (TextUtils.isEmpty(s.toString()))
        {
            fragment.confirmField.setError(fragment.getString(R.string.confirm_passcode_empty));
            fragment.nextActionView.setVisibility(View.INVISIBLE);
        }
        // 10 is the validation result of an acceptable passcode
        else if (!TextUtils.isEmpty(s.toString()) && fragment.passcodeField.getEditText().getText().toString().equals(s.toString()) && fragment.passcodeManager.validatePasscode(s.toString()) == 10)
        {
            fragment.confirmField.setError(fragment.getString(R.string.passcode_match_success));
            fragment.nextActionView.setPrimaryText(fragment.getString(R.string.terms_of_use_confirm));
            fragment.nextActionView.setVisibility(View.VISIBLE);
        }
        else
        {
            //If the passcodes do not match or the passcode is not acceptable hide the Next button
            fragment.confirmField.setError(fragment.getString(R.string.confirm_passcode_no_match));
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
