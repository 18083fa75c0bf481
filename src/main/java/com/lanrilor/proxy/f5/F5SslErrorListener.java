/*
 * SSL error listener that F5ProxyManager registers with the SDK; it declares no members.
 */
package com.lanrilor.proxy.f5;

import com.f5.apptunnel.SslErrorListener;

public class F5SslErrorListener implements SslErrorListener
{
}
