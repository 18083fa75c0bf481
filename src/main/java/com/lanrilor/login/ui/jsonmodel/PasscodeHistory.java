package com.lanrilor.login.ui.jsonmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the passcode history kept in AuthMetaData: one entry per earlier passcode, the
 * master key encrypted under that passcode and its salt, separated by a space.
 */
public class PasscodeHistory
{
    @SerializedName("mHistory")
    public List<String> mHistory;

    public PasscodeHistory(final List<String> history)
    {
        this.mHistory = history;
    }
}
