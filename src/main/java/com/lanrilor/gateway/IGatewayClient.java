/*
 * Callback contract GatewayManager implements to receive proxy-start, configuration-error,
 * service-message and status-code events.
 */
package com.lanrilor.gateway;

public abstract interface IGatewayClient 
{	
	public abstract void onProxyStarted();
	
	public abstract void onConfigurationError();
	
	public abstract void onServiceMessage(int i);
	
	public abstract void onStatusChanged(int i);
	
	public abstract void onStatusCodeReported(int i);
}
