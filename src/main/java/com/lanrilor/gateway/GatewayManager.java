/*
 * Process-wide singleton that connects the app to a local proxy service and keeps the gateway
 * configuration in force. The constructor builds a Messenger, whose handler is given the
 * gatewayClient callbacks, hands it to the ProxyServiceManager singleton, and registers for the
 * local "proxyConfigured" broadcast, which calls startProxy. startProxy checks the stored config,
 * stops a running proxy when the config marks the proxy enabled, and asks ProxySettingEnforcer to
 * enforce it. Service replies set or clear the shared proxyRunning flag and are passed to every
 * IGatewayStatusListener as numeric codes.
 */
package com.lanrilor.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.ProxySettingEnforcer;
import com.lanrilor.proxy.ServiceToGatewayManagerHandler;
import com.lanrilor.proxy.SignatureCache;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for enforcing gateway settings.
 */
public class GatewayManager
{
	/**
	 * The only instance. It is set once by getInstance and never replaced, so the context passed
	 * on the first call is kept for the life of the process.
	 */
	private static GatewayManager sInstance = null;

	GatewayConfigManager configManager = null;
	private Messenger messenger = null;
	Context context = null;

	List<IGatewayStatusListener> statusListeners = null;
	/**
	 * Set true when the service reports a start (message 1 or onProxyStarted). Set false on
	 * message 3 or when restoreProxySettings stops the proxy. isProxyRunning and applyConfig read
	 * it.
	 */
	boolean proxyRunning = false;

	/**
	 * Registered in the constructor and unregistered only after the service reports message 3.
	 */
	ContextServiceReceiver receiver = new ContextServiceReceiver();

	public static class ContextServiceReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the "proxyConfigured" action is handled; LocalBroadcastManager delivers only
			// broadcasts sent within this process.
			if ("proxyConfigured".equals(intent.getAction()))
			{
				try
				{
					// A failure from startProxy, such as an invalid stored config (code 5), is
					// only logged, so the sender of the broadcast gets no error.
					GatewayManager.getInstance(context).startProxy();
				}
				catch (GatewayException e)
				{
					Logger.debug("GateException: " + e.getMessage());
				}
			}
		}
	}

	private IGatewayClient gatewayClient = new IGatewayClient()
	{
		public final void onServiceMessage(int messageCode)
		{
			// Code 1 means the proxy is up and code 3 means it has stopped; any other code is
			// ignored.
			switch (messageCode)
			{
			case 1:
				GatewayManager.this.proxyRunning = true;
				onProxyStarted();
				break;
			case 3:
				GatewayManager.this.proxyRunning = false;
				Logger.debug("Stopping LP complete. Closing Activity.");
				// Relies on the ProxyServiceManager singleton already existing, which the
				// constructor ensures by creating it with this context and messenger.
				ProxyServiceManager.getInstance().unbindFromService();
				// Treats the stop as a configuration error, which either turns the proxy flag off
				// or clears the config.
				onConfigurationError();
				// The constructor runs only once, so after this, later "proxyConfigured"
				// broadcasts no longer reach this manager.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
				break;
			default:
				break;
			}
		}

		public final void onStatusChanged(int errorCode)
		{
			// Each error code is forwarded unchanged to all listeners in list order; with no
			// listeners nothing happens.
			if ((GatewayManager.this.statusListeners != null) && (!GatewayManager.this.statusListeners.isEmpty()))
			{
				for (IGatewayStatusListener listener : GatewayManager.this.statusListeners)
					listener.onGatewayError(errorCode);
			}
		}

		public final void onStatusCodeReported(int statusCode)
		{
			// Same fan-out as onStatusChanged, but delivered through onGatewayStatus.
			if ((GatewayManager.this.statusListeners != null) && (!GatewayManager.this.statusListeners.isEmpty()))
			{
				for (IGatewayStatusListener listener : GatewayManager.this.statusListeners)
					listener.onGatewayStatus(statusCode);
			}
		}

		public final void onProxyStarted()
		{
			GatewayManager.this.proxyRunning = true;
			if ((GatewayManager.this.statusListeners == null) || (GatewayManager.this.statusListeners.isEmpty()))
				return;
			// Listeners learn of the start through onGatewayError with code 3, so the error
			// callback also carries this success code.
			for (IGatewayStatusListener listener : GatewayManager.this.statusListeners)
				listener.onGatewayError(3);
		}

		public final void onConfigurationError()
		{
			// The signature cache is emptied on every configuration error, before either branch
			// runs.
			SignatureCache.getInstance().clear();
			// Escalates in two steps. An error while the proxy is enabled only turns the proxy
			// flag off, keeping the config and telling no listener. A later error with the proxy
			// already off clears the config and reports code 4.
			if ((GatewayManager.this.configManager != null) && (GatewayManager.this.configManager.isProxyEnabled()))
			{
				GatewayManager.this.configManager.setProxyEnabled(false);
				return;
			}
			GatewayManager.this.configManager.clearConfig();
			if ((GatewayManager.this.statusListeners != null) && (!GatewayManager.this.statusListeners.isEmpty()))
			{
				for (IGatewayStatusListener listener : GatewayManager.this.statusListeners)
				{
					listener.onGatewayError(4);
				}
			}
		}
	};

	/**
	 * Reachable only through getInstance; a null context fails with code 2.
	 */
	private GatewayManager(Context context) throws GatewayException
	{
		if (context == null)
		{
			throw new GatewayException(2, "context can not be null");
		}
		this.context = context;
		// The messenger must exist before the ProxyServiceManager singleton is created, because
		// that singleton keeps the first reply messenger it gets and sets it as replyTo on every
		// message.
		messenger = new Messenger(new ServiceToGatewayManagerHandler(gatewayClient,this.context));
		ProxyServiceManager.getInstance(this.context, messenger);
		configManager = GatewayConfigManager.getInstance(this.context);
		statusListeners = new ArrayList<IGatewayStatusListener>();
		// Registered last, so a broadcast can start the proxy only once configManager and the
		// listener list are in place.
		LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("proxyConfigured"));
	}

	/**
	 * Static synchronized, so concurrent first calls still create one instance. After that the
	 * context argument is ignored and may be null.
	 */
	public static synchronized GatewayManager getInstance(Context context) throws GatewayException
	{
		// GatewayManager.class lock
		if (sInstance == null)
		{
			if (context == null)
			{
				throw new GatewayException(2, "Invalid ");
			}
			sInstance = new GatewayManager(context);
		}
		return sInstance;
	}

	private synchronized boolean restoreProxySettings()
	{
		// Returns true without calling the enforcer when nothing is running.
		if (!this.proxyRunning)
		{
			return true;
		}
		// The flag is cleared before stopProxy runs, so it reads false even if stopping fails.
		this.proxyRunning = false;
		return ProxySettingEnforcer.stopProxy(this.gatewayClient);
	}

	public final boolean applyConfig(BaseGatewayConfig newconfig)
	{
		// sInstance is the only instance, so this locks the same monitor as the synchronized
		// restoreProxySettings.
		synchronized (sInstance)
		{
			// -1 is the port stored when the proxy is not running.
			int previousPort = -1;
			if (proxyRunning)
			{
				previousPort = configManager.getLocalPort();
			}
			boolean isSet = configManager.setGatewayConfig(newconfig);
			if(isSet)
			{
				// Carries the running proxy's port over to the new config. Example: with the proxy
				// running on 8080, a successful apply stores the new config and sets the port back
				// to 8080. With no proxy running the port becomes -1. If setGatewayConfig fails,
				// the port is not touched.
				configManager.setLocalPort(previousPort);
			}
			return isSet;
		}
	}

	/*
	 * validate config and try enforceProxy
	 */
	public final boolean startProxy() throws GatewayException
	{
		// The config is checked before anything is stopped, so an invalid config leaves a running
		// proxy untouched.
		if (!this.configManager.isConfigValid())
			throw new GatewayException(5, "Invalid gateway configuration");
		// When the proxy is marked enabled it is stopped first; the result is ignored, so
		// enforceProxy runs even if stopping failed.
		if (this.configManager.isProxyEnabled())
			restoreProxySettings();
		// This class sets proxyRunning true only through gatewayClient callbacks, never from this
		// return value.
		return ProxySettingEnforcer.enforceProxy(this.gatewayClient);
	}

	public final boolean isProxyRunning()
	{
		return this.proxyRunning;
	}

	/**
	 * True once a valid gateway configuration has been applied.
	 */
	public final boolean isConfigured()
	{
		return this.configManager.isConfigValid();
	}
}
