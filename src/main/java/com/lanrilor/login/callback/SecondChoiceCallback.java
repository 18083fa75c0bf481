/*
 * Inactivity timer listener that reports a timeout to the SessionManager, passing the value 2.
 */
package com.lanrilor.login.callback;

import com.lanrilor.login.timeout.InactivityTimer;

class SecondChoiceCallback implements InactivityTimer.TimeoutListener
{
    final SessionManager listener;

    SecondChoiceCallback(SessionManager listener)
    {
        this.listener = listener;
    }

    @Override
    public void onTimeout()
    {
        listener.onAuthenticationTimeout(2);
    }
}
