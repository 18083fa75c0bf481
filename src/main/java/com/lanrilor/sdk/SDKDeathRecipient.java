package com.lanrilor.sdk;

import android.os.IBinder;
import android.util.Log;

/*
 * {@link IBinder.DeathRecipient} registered for the binding service.
 * Provides custom logic to handle the death of the binder process.
 */
final class SDKDeathRecipient implements IBinder.DeathRecipient {

	@Override
	public void binderDied() {

		Log.i("LanriLorSDK", "Inside DeathRecipient.binderDied(). Binder process is killed!! De-Registering the DeathRecipient!!");
		// The recipient is unlinked from the dead binder before a new connection is made, so it is
		// not left attached to it.
		SDKManager.sService.asBinder().unlinkToDeath(SDKManager.mDeathRecipient, 0);
		try {
			Log.i("LanriLorSDK", "Inside DeathRecipient.binderDied(). Called 'connect' to try and bind again!!");
			// The rebind failure is only logged, so the SDK stays unbound until a later connect.
			SDKManager.connect();
		} catch (LanriLorSDKException e) {
			Log.e("LanriLorSDK", "Exception when trying to bind again in binderDied() callback!!!" + e);
		}
	}
}
