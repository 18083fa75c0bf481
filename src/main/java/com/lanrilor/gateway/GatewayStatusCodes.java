/*
 * Declares no members besides a private constructor, so no instance can be created outside the
 * class.
 */
package com.lanrilor.gateway;

public class GatewayStatusCodes {
	private GatewayStatusCodes() {
	  }
}
