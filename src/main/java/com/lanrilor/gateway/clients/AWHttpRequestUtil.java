/*
 * Has only a private constructor and no members, so it cannot be instantiated outside the class.
 */
package com.lanrilor.gateway.clients;

public class AWHttpRequestUtil
{
	private AWHttpRequestUtil()
	{
	}
}
