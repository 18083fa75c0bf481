/*
 * Opens a tapped link according to link policy. When SettingsHelper reports links as restricted,
 * the view intent is pinned to one browser package if that package is installed; if it is not, an
 * install prompt is shown on the supplied FragmentManager. Unrestricted links go to any app that
 * accepts a browsable view intent. Both launch paths build their intent through
 * createBrowsableIntent.
 */
package com.lanrilor.email.utility;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import com.lanrilor.email.activity.AWBrowserInstallFragment;
import com.lanrilor.email.configuration.SettingsHelper;

public class InboxWebLinkClickHandler
{

	private Context context;

	public InboxWebLinkClickHandler(Context context) {
		this.context = context;
	}


	private Intent createBrowsableIntent(Uri parse) {
		Intent intent = new Intent(Intent.ACTION_VIEW, parse);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// The application id lets a browser reuse one window for links from this app.
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		return intent;
	}


	public final void openWebLink(Uri parse, FragmentManager manager) {

		SettingsHelper settingsHelper = new SettingsHelper(context, 1);
		// When isLinksRestricted() is true, links open only in com.lanrilor.browser, or the user
		// is offered its install. Otherwise any browsable app may handle them.
		boolean isLinksAllowed = settingsHelper.isLinksRestricted();

		if (isLinksAllowed) {

			if (EmailUtility.isAppInstalled("com.lanrilor.browser", context)) {
				Intent intent = createBrowsableIntent(parse);
				intent.setPackage("com.lanrilor.browser");
				context.startActivity(intent);
			}
			else {
				AWBrowserInstallFragment awBrowserInstallFragment = new AWBrowserInstallFragment();
				// This branch opens nothing, so the link is dropped once the prompt is shown.
				awBrowserInstallFragment.show(manager, "AWBrowserTag");
			}
		}
		else {
			Intent intent = createBrowsableIntent(parse);
			context.startActivity(intent);
		}

	}

}
