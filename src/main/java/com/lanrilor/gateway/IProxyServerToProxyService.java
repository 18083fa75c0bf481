/*
 * Single-method callback that passes an integer proxy command code to its implementer.
 */
package com.lanrilor.gateway;

public abstract interface IProxyServerToProxyService 
{
	public abstract void onProxyCommand(int what);
}
