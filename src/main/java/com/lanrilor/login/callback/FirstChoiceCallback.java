/*
 * Inactivity timer listener that reports a timeout to the SessionManager, passing the value 1.
 */
package com.lanrilor.login.callback;

import com.lanrilor.login.timeout.InactivityTimer;

class FirstChoiceCallback implements InactivityTimer.TimeoutListener
{
    final SessionManager listener;

    FirstChoiceCallback(SessionManager listener)
    {
        this.listener = listener;
    }

    @Override
    public void onTimeout()
    {
        listener.onAuthenticationTimeout(1);
    }
}
