/*
 * Declares an interface with no members; implementing it adds nothing.
 */
package com.lanrilor.net;

public interface IHttpResponseHandler
{

}
