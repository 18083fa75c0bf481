/*
 * Carries out the two account actions behind the settings screen: a sync that reconfigures the SDK
 * and app settings, and an unenrollment. Results return to the AccountSettingsView through
 * ConfigCallback and UnenrollCallback, which reach the view through this controller's view field.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import com.lanrilor.core.CoreResources.StringIds;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.chain.UnEnrollChain;
import com.lanrilor.util.Logger;

class AccountController
{
	private SDKContextHelper contextHelper = new SDKContextHelper();
	final AccountSettingsView view;

	AccountController(AccountSettingsView view) {
		this.view = view;
	}

	/**
	 * Re-configures the SDK and the app settings
	 */
	void configureSdk()
	{
		//for app that is not having their own application class
		if(!(view.getContext().getApplicationContext() instanceof SDKContextHelper.ConfigSetting)){
			Logger.w("SettingsFragmentPresent", "your application class need to implement the ConfigSetting to have this functionality");
			// Reporting sync_failed through showError also clears the loading state that
			// SyncClickListener set on the sync button.
			view.showError(StringIds.sync_failed);
		}
		else {
			contextHelper.configureSDKAndAppSetting(0, true, (SDKContextHelper.ConfigSetting) view.getContext().getApplicationContext(), new ConfigCallback(this));
		}
	}

	/**
	 * Unenrolls the user from the account
	 */
	void unenrollAccount()
	{
		// The progress dialog is requested before the chain starts, and the view shows it only
		// while resumed.
		view.showProgressDialog();
		final UnEnrollChain unEnrollChain = new UnEnrollChain(view.getContext(), new SDKDataModelImpl(), new UnenrollCallback(this));
		unEnrollChain.execute();
	}
}
