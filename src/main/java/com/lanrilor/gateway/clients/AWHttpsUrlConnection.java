/*
 * An empty class declaring no fields, constructors or methods of its own.
 */
package com.lanrilor.gateway.clients;

public class AWHttpsUrlConnection
{

}
