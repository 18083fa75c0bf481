package com.lanrilor.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Implementation of ServiceConnection specifying action to take
 * when connection to the service is established or dropped
 *
 */
final class SDKServiceConnection implements ServiceConnection {

	/**
	 * Called when connection is established to the service and we have been handed a binding
	 * to invoke it.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ILanriLorSDKService sService = ILanriLorSDKService.Stub.asInterface(service);
		try {
			// The API version decides which service calls are available on this binding.
			int version = sService.getAPIVersion();
			//Save the calling packageName with the main service only if SDK version is 4 or greater
			if(version>3){
				sService.saveSharedUIDPackageName(SDKManager.sContext.getPackageName());
			}

			// The service and version are published before the latch is released so threads
			// waiting on it see a usable binding.
			SDKManager.sService = sService;
			SDKManager.sVersion = version;
			if (SDKManager.mLatch != null) {
				SDKManager.mLatch.countDown();
			}

			// After connected to the service, save the name of the package of the Anchor App to which we are connected to.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SDKManager.sContext).edit();
			// An empty package name records that the connected anchor app is not enrolled.
			if (SDKManager.sService.isEnrolled() == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
				editor.putString("awSdkEnrolledAnchorAppPkgName", SDKManager.sBindingPackageName).commit();
			} else {
				editor.putString("awSdkEnrolledAnchorAppPkgName", "").commit();
			}

			//Register for death of binding
			Log.i("LanriLorSDK", "Inside onServiceConnected(). Registering the DeathRecipient!!");
			// Lets the death recipient rebind if the service process dies.
			service.linkToDeath(SDKManager.mDeathRecipient, 0);

		}//Capture and consume generic exceptions
		catch (Exception ex) {
			Log.e("SDKManager", "", ex);
			Log.e("LanriLorSDK",
					"Exception during Service Connection");
		}
	}

	/**
	 * Called when connection to service is terminated and the binding is no longer
	 * valid.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.e("LanriLorSDK", "Inside onServiceDisconnected().");
		// Clearing these marks the SDK as unbound for callers that check for null.
		SDKManager.sService = null;
		SDKManager.sVersion = 0;
	}

}
