package com.lanrilor.gateway.clients;

import android.content.Context;

import com.lanrilor.auth.adaptive_auth.MobileSdkWrapper;
import com.lanrilor.auth.adaptive_auth.utils.AdaptiveAuthUtils;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.TokenUtility;
import com.lanrilor.sdk.certificate.CertificateFetchUtility;
import com.lanrilor.util.Logger;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.CoreProtocolPNames;

public class AWHttpClient extends DefaultHttpClient 
{
	private Context context;
	
	private KeyStore keyStore = null;
	private KeyStore trustStore = null;

	public AWHttpClient(Context context) 
	{
		this.context = context;
		final GatewayConfigManager configManager = GatewayConfigManager.getInstance();
		// Without a config manager, or outside credential-proxy mode, no proxy or headers are set.
		if((configManager == null) || (!configManager.isCredentialProxy()))
		{
			return ;
		}
		else
		{
			//Credential Proxy
			Logger.debug("CertAuth: Creating and Setting AWHttpClient");
			// The port comes from the config; GatewayManager.applyConfig keeps it across config
			// changes while the proxy runs.
			final HttpHost proxyHost =
					new HttpHost("127.0.0.1", configManager.getLocalPort());
			getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				// The current default User-Agent goes to appendToken with an empty extra string,
				// and the result replaces it.
				String updateUserAgent = TokenUtility.appendToken((String) getParams().getParameter(CoreProtocolPNames.USER_AGENT), "");
			/* update header User Agent with the token.*/
				getParams().setParameter(CoreProtocolPNames.USER_AGENT, updateUserAgent);
			// Device info is added only when adaptive auth is on and the SDK is already
			// initialised; this class does not initialise it.
			if(AdaptiveAuthUtils.isAdaptiveAuthEnabled())
			{
				/* if adaptive auth is enabled and the SDK is initialised */
				if(MobileSdkWrapper.getInstance().isInitialized())
					getParams().setParameter("aa-device-info", MobileSdkWrapper.getInstance().getDeviceInfo());
			}
		}
	}

	/**
	 * DefaultHttpClient calls this when the connection manager is first needed, after the
	 * constructor has run, so context is already set.
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() 
	{
		try{
			if(CertificateFetchUtility.isCertAuthEnabled())
			{
			// The key is fetched once per client and reused if the manager is created again.
			if(keyStore==null)
				keyStore=CertificateFetchUtility.getKey(context);
			
			// Built before the key store is checked, so if getKey returned null this factory is
			// simply discarded.
			SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore, null, trustStore);
			SchemeRegistry registry = new SchemeRegistry();
			// Plain HTTP stays on port 80, and HTTPS on 443 uses the key-store factory.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", socketFactory, 443));
				if(keyStore!=null)
				{
					Logger.debug("CertAuth: Setting KeyStore");
					// SingleClientConnManager holds a single connection for this client.
					return new SingleClientConnManager(getParams(), registry);
				}
			}
		}
		catch(Exception exception)
		{
			// Any failure in key loading or factory setup falls through to the default manager
			// below.
			Logger.error("Error AWCertHttpClient", exception);
		}
		Logger.debug("CertAuth: No KeyStore Returning Default HttpClient");
		// Reached when cert auth is off, the key store is null, or setup threw.
		return super.createClientConnectionManager();
	}

}
