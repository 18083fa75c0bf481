/*
 * Callbacks on the host activity that the passcode code casts to, for switching step and busy
 * state.
 */
package com.lanrilor.login.ui.fragments;

public interface IFragmentSwitcher
{
    void showStep(int step);

    void setBusy(boolean busy);
}
