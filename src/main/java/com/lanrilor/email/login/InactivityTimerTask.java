/*
 * Runs when the inactivity timer expires. It locks the app first, so the lock holds even when
 * there is no handler, then notifies the live LoginLifecycleHandler once the library is ready.
 */
package com.lanrilor.email.login;

import com.lanrilor.email.Email;

class InactivityTimerTask implements Runnable
{
	final InactivityTimer owner;

	InactivityTimerTask(InactivityTimer timer)
	{
		owner = timer;
	}

	@Override
	public void run()
	{
		PasscodePolicy2.setLocked(true);

		if(Email.isLibraryReady())
		{
			LoginLifecycleHandler currentHandler = LoginLifecycleHandler.getCurrent();
			if(currentHandler != null)
			{
				currentHandler.onInactivityTimeout();
			}
		}
	}
}
