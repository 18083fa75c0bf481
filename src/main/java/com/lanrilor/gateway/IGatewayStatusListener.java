package com.lanrilor.gateway;

/**
 * Purpose:IGatewayStatusListener
 *  
 * Relays gateway status events from GatewayManager to clients.
 */

public interface IGatewayStatusListener {
	/**
	 * GatewayManager sends 3 after the proxy starts and 4 after the config is cleared.
	 */
	public void onGatewayError(int code);
	public void onGatewayStatus(int code);
}
