package com.lanrilor.gateway.clients;

import android.webkit.CookieManager;

import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.TokenGenerator;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;

import java.util.ArrayList;
import java.util.List;

public class AWHttpGetRequest extends HttpGet
{
	public AWHttpGetRequest()
	{
		// add cookies here
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie((String) null);
		// A null or empty cookie string adds no header.
		if (cookie != null && !cookie.equals(""))
		{
			addHeader("Cookie", cookie);
		}
			
			RequestConfig config = RequestConfig.DEFAULT;
			//If Gateway in CreadentialAuth State config to lp Proxy VirtualHost
			GatewayConfigManager configManager = GatewayConfigManager.getInstance();
			// The result of getInstance is used without a null check, so a config manager must
			// exist before this request is built.
			if(configManager.isCredentialProxy())
			{
				// credPr is proxy from ConfigMngr
				HttpHost credPr = new HttpHost("127.0.0.1", configManager.getLocalPort(), "http");
				List<String> authSchemes =  new ArrayList<String>();
				authSchemes.add("NTLM");
				authSchemes.add("Basic");
				// Proxy authentication prefers NTLM, then Basic, in that order.
				config = RequestConfig.custom().setProxy(credPr).setProxyPreferredAuthSchemes(authSchemes).build();
				// The token is generated once, when the request is constructed.
				addHeader("X-RT", TokenGenerator.getTokenString());
			}	
			setConfig(config);
	}
}
