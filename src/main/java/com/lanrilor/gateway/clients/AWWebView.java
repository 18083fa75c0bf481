/*
 * WebView subclass that, depending on the gateway mode, routes traffic through the local proxy and
 * adds token headers, and on API 17+ swaps the text-selection menu for a copy-only menu. initProxy
 * runs on construction and again before every loadUrl and reload, so proxy use follows config
 * changes. The proxy flag and extra headers are static and shared by all instances. The copy
 * action runs JavaScript that reads the selection and hands it to the CopyPasteDelegate registered
 * as "AWJSInterface"; below API 19 a single tap can close the custom menu.
 */
package com.lanrilor.gateway.clients;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import com.lanrilor.auth.adaptive_auth.MobileSdkWrapper;
import com.lanrilor.auth.adaptive_auth.utils.AdaptiveAuthUtils;
import com.lanrilor.clipboard.ClipBoardUtility;
import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.core.R;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.ProxyUtility;
import com.lanrilor.proxy.TokenGenerator;
import com.lanrilor.proxy.TokenUtility;
import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/*Webview subclass for handling proxy functionality*/

public class AWWebView extends WebView 
{
	/**
	 * Static, so the proxy is set up once for all AWWebView instances in the process and removed
	 * once when credential-proxy mode ends.
	 */
	private static boolean proxyInitialized = false;
	/**
	 * Shared by every instance and never cleared, so headers added by one load remain for later
	 * loads.
	 */
	private static Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * Read only in applyUserAgent; when null, an empty string is passed along with the token.
	 */
	private String userAgent;

	private GestureDetector gestureDetector;
	private ActionMode activeActionMode;
	/**
	 * Kept only below API 19 so the framework's selection callback is told when the custom menu
	 * ends.
	 */
	private ActionMode.Callback originalCallback;

	public AWWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initProxy();
		registerCopyPasteInterface(context);
	}

	public AWWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initProxy();
		registerCopyPasteInterface(context);
	}

	private void initProxy()
	{
		final GatewayConfigManager configManager = GatewayConfigManager
				.getInstance();
		Logger.debug("Proxy:","initializing proxy from webView constructor");
		if (configManager == null)
		{
			Logger.debug("Proxy:","GatewayConfigManager is Null");
			return;
		}

		if (configManager.isCredentialProxy())
		{
			//Initialize the Adaptive Authentication SDK
			if(AdaptiveAuthUtils.isAdaptiveAuthEnabled())
			if( !MobileSdkWrapper.getInstance().isInitialized() )
			{
				// Initialisation needs an Activity; with any other context adaptive auth stays
				// uninitialised and only a warning is logged.
				if(getContext() instanceof Activity)
				{
					MobileSdkWrapper.getInstance().initialize((Activity)(this.getContext()));
				}
				else
				{
					Logger.warn("To enable adaptive authentication you need to pass activity context to the AWWebView constructor");
				}
			}
			// Applied once per process; later instances rely on the proxy already being set.
			if (!proxyInitialized)
			{
				ProxyUtility.setLocalProxy(this, getContext());
				proxyInitialized = true;
			}
		}
		else
		{
			// Leaving credential-proxy mode removes the proxy only if it had been set.
			if (proxyInitialized)
			{
				ProxyUtility.removeProxy((WebView) this, getContext());
				proxyInitialized = false;
			}
		}
	}

	private void registerCopyPasteInterface(Context context)
	{
		// The interface is only used by the custom copy action mode, which requires API 17+
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return;
		}
		CopyPasteDelegate cPDelegate = new CopyPasteDelegate(context);
		// This name must match the object the copy action's JavaScript calls.
		addJavascriptInterface(cPDelegate, "AWJSInterface");
	}

	private void applyUserAgent()
	{
		String updatedUserAgent = getSettings().getUserAgentString();

		// The token is appended to whatever User-Agent the settings hold at that moment.
		updatedUserAgent = TokenUtility.appendToken(updatedUserAgent,
				userAgent == null ? "" : userAgent);
		Logger.debug("Proxy:","webView user agent set to " + updatedUserAgent);
		getSettings().setUserAgentString(updatedUserAgent);
	}

	/**
	 * Overridden to add proxy authentication tokens.
	 */
	@Override
	public void loadUrl(final String url)
	{
		initProxy();
		GatewayConfigManager configManager = GatewayConfigManager
				.getInstance();
		// Headers depend on isMagProxy, a different check from the isCredentialProxy test in
		// initProxy.
		if (configManager != null && configManager.isMagProxy())
		{

			// Registers this view with the config manager before the load.
			configManager.setWebView(this);
			Logger.debug("Proxy:","adding proxy auth headers in webView");
			applyUserAgent();
			// A fresh token per load replaces the previous X-RT entry in the shared map.
			extraHeaders.put("X-RT",
					TokenGenerator.getTokenString());
			if(AdaptiveAuthUtils.isAdaptiveAuthEnabled())
				if(MobileSdkWrapper.getInstance().isInitialized())
					extraHeaders.put("aa-device-info", MobileSdkWrapper.getInstance().getDeviceInfo());

			super.loadUrl(url, extraHeaders);
		}
		else
		{
			super.loadUrl(url);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (this.gestureDetector != null)
		{
			// The detector sees each event first, but the WebView still handles every touch.
			this.gestureDetector.onTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void reload()
	{
		initProxy();
		GatewayConfigManager configManager = GatewayConfigManager
				.getInstance();
		if (configManager != null && configManager.isMagProxy())
		{
			// reload cannot pass extra headers, so only the User-Agent token is refreshed.
			applyUserAgent();
		}
		super.reload();
	}

	private class AWWebViewCustomActionModeCallback implements
			ActionMode.Callback
	{

		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			// Only the copy item is handled; any other item closes the menu and returns false.
			if (item.getItemId() == com.lanrilor.core.R.id.copy)
			{
				String evalJs = "javascript:"
						+ "(function getSelectedText() {var txt;"
						+ "if (window.getSelection) {txt = window.getSelection().toString();}"
						+ " else if (window.document.getSelection) {txt = window.document.getSelection().toString();}"
						+ " else if (window.document.selection) {txt = window.document.selection.createRange().text;}"
						+ "AWJSInterface.copyTextToClipboard(txt);" + "})()";
				// evaluateJavascript exists from KitKat. Older versions run the script as a
				// javascript: URL through this class's loadUrl, so initProxy and the header logic
				// also run for it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					evaluateJavascript(evalJs, null);
				}
				else
				{
					loadUrl(evalJs);
				}
				// Closes the menu right after the script is queued.
				mode.finish();

				return true;
			}
			mode.finish();

			return false;
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			// Saved so the single-tap listener can close it.
			activeActionMode = mode;
			mode.getMenuInflater().inflate(com.lanrilor.core.R.menu.copy_menu,
					menu);
			return true;
		}

		public void onDestroyActionMode(ActionMode mode)
		{
			// On API 19+ clearing focus ends the selection. Below that, the original callback is
			// told and the saved mode is dropped, so later taps are not consumed.
			if (Build.VERSION.SDK_INT >= 19)
				clearFocus();
			else
			{
				if (originalCallback != null)
				{
					originalCallback.onDestroyActionMode(mode);
				}
				activeActionMode = null;
			}
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// Returning false tells the framework the menu was not changed.
			return false;
		}

	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback)
	{
		// Clipboard mode 1 keeps the platform's own selection menu; any other mode on API 17+ gets
		// the copy-only menu.
		if ((Build.VERSION.SDK_INT >= 17)
				&& (ClipBoardUtility.getClipboardMode() != 1))
		{
			ViewParent parent = getParent();
			if (parent == null)
			{
				// Without a parent no action mode can start, so none is shown.
				return null;
			}
			if (Build.VERSION.SDK_INT < 19)
			{
				// Matched by class name. Only such callbacks are saved, and only they install the
				// tap-to-dismiss detector.
				if (callback.getClass().toString()
						.contains("SelectActionModeCallback"))
				{
					this.originalCallback = callback;
					this.gestureDetector = new GestureDetector(getContext(),
							new AWWebViewGestureListener());
				}
			}
			// The supplied callback is replaced, not wrapped; the original is reached only through
			// onDestroyActionMode below API 19.
			return parent.startActionModeForChild(this,
					new AWWebViewCustomActionModeCallback());
		}

		return super.startActionMode(callback);
	}

	private class AWWebViewGestureListener extends
			GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// A tap closes an open custom menu and is consumed; otherwise the tap is left to other
			// handlers.
			if (activeActionMode != null)
			{
				activeActionMode.finish();
				return true;
			}
			return false;
		}

		private AWWebViewGestureListener()
		{
			super();

		}
	}
}
